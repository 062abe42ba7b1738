/*
 * Lists songs through BaseListFragment using the SEARCH_SONG type, a SongModel backed by a
 * SongLoader, and one SongArtResolver shared as the presenter and as the SongAdapter's controller.
 * The class is open, so subclasses can override its members.
 */
package free.mp3.downloader.pro.ui.main.tabs

import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.adapter.ModelAdapter
import free.mp3.downloader.pro.ui.adapter.SongAdapter
import free.mp3.downloader.pro.ui.instance.BaseItemController
import free.mp3.downloader.pro.ui.instance.SongArtResolver
import free.mp3.downloader.pro.ui.list.BaseListFragment
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

open class SongFragment : BaseListFragment<Song>() {
    override val type: TypeInstance
        get() = TypeInstance.SEARCH_SONG
    
    override fun clearCache() {
    }
    
    override val presenter: BaseItemController<Song>
        get() = itemModel
    override val viewModel: LoaderListViewModel<Song>
        get() = listModel
    /**
     * The adapter is created lazily on first use. Reading itemModel here resolves the resolver
     * from Koin unless it was already obtained.
     */
    override val listAdapter: ModelAdapter<Song> by lazy { SongAdapter(itemModel, this) }
    
    
    val itemModel: SongArtResolver by viewModel()
    private val listModel: SongModel by viewModel()
    
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
