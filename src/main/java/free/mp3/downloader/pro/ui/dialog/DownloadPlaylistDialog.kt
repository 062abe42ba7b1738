/*
 * Creates a playlist from the entered name and hands a list of songs to DownloadHelper for
 * download into it. Callers use showWithSongs, which keeps the songs in a Vector and also copies
 * them into the fragment arguments. When the fragment is rebuilt with an empty list, onCreate
 * reads them back. save is run on an io thread by PlaylistNameDialog, so the thread-safe Vector is
 * read off the main thread.
 */
package free.mp3.downloader.pro.ui.dialog

import android.content.Context
import android.os.Bundle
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

    private val appConfig: AppConfig by inject()
    /**
     * Like the playlist, these songs are also put into the arguments, so a dialog recreated before
     * the user confirms still has them.
     */
    private val pendingSongs: Vector<Song> = Vector()

    fun showWithSongs(
        manager: androidx.fragment.app.FragmentManager,
        songs: ArrayList<Song>,
        item: Playlist
    ) {
        pendingSongs.addAll(songs)
        super.showItem(manager, item)
        // This must run after showItem, because showItem replaces arguments with a fresh Bundle
        // and would drop songs stored earlier.
        arguments?.putParcelableArrayList(songsKey, ArrayList(pendingSongs))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list is refilled only when empty, so songs already added by showWithSongs in this
        // instance are not doubled.
        if (pendingSongs.isEmpty()) arguments?.getParcelableArrayList<Song>(songsKey)?.let { pendingSongs.addAll(it) }
    }

    override fun save(context: Context, text: String) {
        // resolves the injected app config
        appConfig
        // A negative id skips sendToDownload, so songs are sent only when createPlaylist gave a
        // usable id.
        PlaylistHelper.createPlaylist(context, text).takeIf {
            it >= 0
        }?.let { id ->
            DownloadHelper.sendToDownload(pendingSongs, id)
        }
    }

    companion object {
        /**
         * This is the arguments key for the song list, kept separate from the key under which
         * showItem stores the playlist.
         */
        private val songsKey = DownloadPlaylistDialog::class.java.name + "_SONGS"
    }
}
