/*
 * Lists songs by supplying BaseListFragment with a SongArtResolver presenter, a SongListModel
 * loader view model and a SongAdapter; the overrides forward to these lazily created fields. The
 * class is open, so subclasses inherit this wiring and the search song type.
 */
package free.mp3.downloader.pro.ui.main.content

import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.adapter.ModelAdapter
import free.mp3.downloader.pro.ui.adapter.SongAdapter
import free.mp3.downloader.pro.ui.instance.BaseItemController
import free.mp3.downloader.pro.ui.instance.SongArtResolver
import free.mp3.downloader.pro.ui.list.BaseListFragment
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

open class SongListFragment : BaseListFragment<Song>() {

    override val type: TypeInstance = TypeInstance.SEARCH_SONG
    override val presenter: BaseItemController<Song>
        get() = itemModel

    override val viewModel: LoaderListViewModel<Song>
        get() = listModel

    override val listAdapter: ModelAdapter<Song>
        get() = adapter

    /**
     * Public and resolved through Koin on first access; the adapter reads it when it is built.
     */
    val itemModel: SongArtResolver by viewModel()

    private val listModel: SongListModel by viewModel()

    private val adapter: ModelAdapter<Song> by lazy { SongAdapter(itemModel, this) }
}
