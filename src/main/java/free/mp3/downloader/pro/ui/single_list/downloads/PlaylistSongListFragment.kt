package free.mp3.downloader.pro.ui.single_list.downloads

import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.list.SongListFragment
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fragment used to show list of songs in a playlist
 */
class PlaylistSongListFragment: SongListFragment() {

    /** PLAYLIST makes SongItemBinding show PlaylistRemoveMenu on the rows. */
    override val type = TypeInstance.PLAYLIST

    /**
     * The getter hands the base fragment this Koin instance, created lazily on first access.
     */
    private val listModel: PlaylistSongViewModel by viewModel()
    override val viewModel: LoaderListViewModel<Song>
        get() = listModel

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
