/*
 * Base for song lists: gets a SongArtResolver view model through Koin and lazily builds one
 * SongAdapter from it, so presenter and listAdapter return the same instance on every call, as
 * BaseListFragment requires. Subclasses still supply viewModel.
 */
package free.mp3.downloader.pro.ui.list

import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.adapter.ModelAdapter
import free.mp3.downloader.pro.ui.adapter.SongAdapter
import free.mp3.downloader.pro.ui.instance.BaseItemController
import free.mp3.downloader.pro.ui.instance.SongArtResolver
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class SongListFragment : BaseListFragment<Song>() {

    // Open: a playlist's list gives PLAYLIST, so its rows get the remove-from-playlist menu.
    override val type: TypeInstance = TypeInstance.LIST_SONG

    val itemModel by viewModel<SongArtResolver>()

    /**
     * Lazy so the adapter is built only once, on first use of listAdapter.
     */
    private val adapter by lazy { SongAdapter(itemModel, this) }

    final override val presenter: BaseItemController<Song> get() = itemModel

    final override val listAdapter: ModelAdapter<Song> get() = adapter
}
