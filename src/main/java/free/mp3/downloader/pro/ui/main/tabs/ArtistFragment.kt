/*
 * Supplies the artist tab to the list base class: an ArtistListModel that loads the artists, an
 * ArtistItemController presenter, and an ArtistAdapter built from both.
 */
package free.mp3.downloader.pro.ui.main.tabs

import free.mp3.downloader.pro.model.Artist
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.adapter.ArtistAdapter
import free.mp3.downloader.pro.ui.adapter.ModelAdapter
import free.mp3.downloader.pro.ui.instance.ArtistItemController
import free.mp3.downloader.pro.ui.list.BaseListFragment
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * [BaseListFragment] holds the list of the ArtistLists
 * and displays with a [ArtistAdapter]
 *
 * @see ArtistAdapter
 */
class ArtistFragment : BaseListFragment<Artist>() {

    /**
     * Koin looks up the view model lazily, on the first read of this property rather than at
     * construction.
     */
    override val viewModel: LoaderListViewModel<Artist> by lazy {
        getViewModel(clazz = ArtistListModel::class)
    }

    override val presenter: ArtistItemController by lazy {
        getViewModel(clazz = ArtistItemController::class)
    }

    override val type = TypeInstance.ARTIST

    /**
     * Building the adapter reads the presenter, so the controller is resolved before the adapter
     * exists.
     */
    override val listAdapter: ModelAdapter<Artist> by lazy {
        ArtistAdapter(presenter, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
