/*
 * Shows web playlists in a list by handing BaseListFragment a PlaylistArtResolver presenter, a
 * PlaylistListModel loader view model and a PlaylistAdapter. These are created lazily through
 * Koin's viewModel delegate or a lazy block, and the overrides forward to them.
 */
package free.mp3.downloader.pro.ui.main.content

import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.adapter.ModelAdapter
import free.mp3.downloader.pro.ui.adapter.PlaylistAdapter
import free.mp3.downloader.pro.ui.instance.BaseItemController
import free.mp3.downloader.pro.ui.instance.PlaylistArtResolver
import free.mp3.downloader.pro.ui.list.BaseListFragment
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlaylistListFragment : BaseListFragment<Playlist>() {

    override val type: TypeInstance = TypeInstance.WEB_PLAYLIST
    override val presenter: BaseItemController<Playlist>
        get() = itemModel

    override val viewModel: LoaderListViewModel<Playlist>
        get() = listModel

    override val listAdapter: ModelAdapter<Playlist>
        get() = adapter

    val itemModel: PlaylistArtResolver by viewModel()

    private val listModel: PlaylistListModel by viewModel()

    /**
     * Created on first read, so the resolver already exists when it is passed in along with this
     * fragment.
     */
    private val adapter: ModelAdapter<Playlist> by lazy { PlaylistAdapter(itemModel, this) }
}
