/*
 * Lists playlists by giving BaseListFragment the PLAYLIST type, a PlaylistModel that loads the
 * items, and one PlaylistArtResolver that serves as the presenter and as the PlaylistAdapter's
 * controller. Both view models are resolved lazily from Koin and belong to this fragment.
 */
package free.mp3.downloader.pro.ui.main.tabs

import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.adapter.ModelAdapter
import free.mp3.downloader.pro.ui.adapter.PlaylistAdapter
import free.mp3.downloader.pro.ui.instance.BaseItemController
import free.mp3.downloader.pro.ui.instance.PlaylistArtResolver
import free.mp3.downloader.pro.ui.list.BaseListFragment
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlaylistFragment : BaseListFragment<Playlist>() {
    override val type: TypeInstance
        get() = TypeInstance.PLAYLIST
    
    override fun clearCache() {
    }
    
    override val presenter: BaseItemController<Playlist>
        get() = itemModel
    override val viewModel: LoaderListViewModel<Playlist>
        get() = listModel
    override val listAdapter: ModelAdapter<Playlist> by lazy { PlaylistAdapter(itemModel, this) }
    
    val itemModel: PlaylistArtResolver by viewModel()
    private val listModel: PlaylistModel by viewModel()
    
    override fun onDestroyView() {
        super.onDestroyView()
        // This runs after the base teardown. clearCache has an empty body in this class, so the
        // call changes nothing here.
        clearCache()
    }
}
