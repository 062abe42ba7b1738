/*
 * Shows albums in a grid by giving BaseGridFragment three pieces: an AlbumItemController as
 * presenter, an AlbumListModel as the loading view model, and an AlbumAdapter built over that
 * controller and this fragment. The overrides only forward to these fields, so each piece is
 * created on first access.
 */
package free.mp3.downloader.pro.ui.main.content

import free.mp3.downloader.pro.model.Album
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.adapter.AlbumAdapter
import free.mp3.downloader.pro.ui.adapter.ModelAdapter
import free.mp3.downloader.pro.ui.instance.AlbumItemController
import free.mp3.downloader.pro.ui.instance.BaseItemController
import free.mp3.downloader.pro.ui.list.BaseGridFragment
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AlbumListFragment : BaseGridFragment<Album>() {

    override val type: TypeInstance = TypeInstance.WEB_ALBUM
    override val presenter: BaseItemController<Album>
        get() = itemModel

    override val viewModel: LoaderListViewModel<Album>
        get() = listModel

    override val listAdapter: ModelAdapter<Album>
        get() = adapter

    val itemModel: AlbumItemController by viewModel()

    private val listModel: AlbumListModel by viewModel()

    /**
     * Built on first read, so the controller it receives already exists; later reads return the
     * same adapter.
     */
    private val adapter: ModelAdapter<Album> by lazy { AlbumAdapter(itemModel, this) }
}
