/*
 * Supplies the genre tab to the list base class: a GenreListModel that loads the genres, a
 * GenreArtResolver as presenter, and a GenreAdapter built from both.
 */
package free.mp3.downloader.pro.ui.main.tabs

import free.mp3.downloader.pro.model.Genre
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.adapter.GenreAdapter
import free.mp3.downloader.pro.ui.adapter.ModelAdapter
import free.mp3.downloader.pro.ui.instance.GenreArtResolver
import free.mp3.downloader.pro.ui.list.BaseListFragment
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * [BaseListFragment] class shows the Genres list
 * using a [GenreAdapter]
 *
 * @see BaseListFragment
 * @see Genre
 * @see GenreAdapter
 */
class GenreFragment : BaseListFragment<Genre>() {

    /**
     * Created through Koin on first access instead of when the fragment is constructed.
     */
    override val viewModel: LoaderListViewModel<Genre> by lazy {
        getViewModel(clazz = GenreListModel::class)
    }

    override val presenter: GenreArtResolver by lazy {
        getViewModel(clazz = GenreArtResolver::class)
    }

    override val type = TypeInstance.GENRE

    /**
     * The adapter takes the resolver as its presenter, so reading it first resolves the lazy
     * resolver.
     */
    override val listAdapter: ModelAdapter<Genre> by lazy {
        GenreAdapter(presenter, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
