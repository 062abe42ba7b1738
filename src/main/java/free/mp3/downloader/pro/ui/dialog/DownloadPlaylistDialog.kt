package free.mp3.downloader.pro.ui.dialog

import android.content.Context
import free.mp3.downloader.pro.manager.AppConfig
import free.mp3.downloader.pro.helpers.DownloadHelper
import free.mp3.downloader.pro.helpers.PlaylistHelper
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.model.Song
import org.koin.android.ext.android.inject
import premium.music.player.sd.downloader.R
import java.util.Vector

class DownloadPlaylistDialog : PlaylistNameDialog(
    R.string.header_download_playlist, R.string.action_download
) {

    private val adsLoader: AppConfig by inject()
    /**
     * These songs live only on this instance. Unlike the playlist, they are not put into the
     * arguments.
     */
    private val pendingSongs: Vector<Song> = Vector()

    fun showWithSongs(
        manager: androidx.fragment.app.FragmentManager,
        songs: ArrayList<Song>,
        item: Playlist
    ) {
        // This appends, so repeated calls accumulate songs.
        pendingSongs.addAll(songs)
        super.showItem(manager, item)
    }

    override fun save(context: Context, text: String) {
        // resolves the injected ads loader
        adsLoader
        // A negative playlist id skips the download.
        PlaylistHelper.createPlaylist(context, text).takeIf {
            it >= 0
        }?.let { id ->
            DownloadHelper.sendToDownload(pendingSongs, id)
        }
    }


}
