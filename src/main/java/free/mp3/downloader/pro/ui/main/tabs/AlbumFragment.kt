/*
 * Supplies the album tab to the grid base class: an AlbumListModel that loads the albums, an
 * AlbumItemController presenter, and an AlbumAdapter built from both.
 */
package free.mp3.downloader.pro.ui.main.tabs

import free.mp3.downloader.pro.model.Album
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.adapter.AlbumAdapter
import free.mp3.downloader.pro.ui.adapter.ModelAdapter
import free.mp3.downloader.pro.ui.instance.AlbumItemController
import free.mp3.downloader.pro.ui.list.BaseGridFragment
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * [BaseGridFragment] holds the list of the
 * album items and will display them using
 * a [AlbumAdapter]
 *
 * @see BaseGridFragment
 */
class AlbumFragment : BaseGridFragment<Album>() {

    /**
     * Resolved through Koin only on first access, so the view model is not created until something
     * reads this property.
     */
    override val viewModel: LoaderListViewModel<Album> by lazy {
        getViewModel(clazz = AlbumListModel::class)
    }

    override val type = TypeInstance.ALBUM

    override val presenter: AlbumItemController by lazy {
        getViewModel(clazz = AlbumItemController::class)
    }

    /**
     * Reading the adapter resolves the lazy presenter first, because the adapter is built with it.
     */
    override val listAdapter: ModelAdapter<Album> by lazy {
        AlbumAdapter(presenter, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
