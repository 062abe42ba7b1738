/*
 * Shows a song list backed by YTHotlistSongViewModel, which SongListFragment reaches through the
 * overridden viewModel getter.
 */
package free.mp3.downloader.pro.ui.single_list.youtube

import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.ui.list.SongListFragment
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class YTHotlistSongListFragment: SongListFragment() {
    /**
     * Created lazily by Koin and kept for this fragment's lifetime.
     */
    private val listModel: YTHotlistSongViewModel by viewModel()
    override val viewModel: LoaderListViewModel<Song>
        get() = listModel

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
