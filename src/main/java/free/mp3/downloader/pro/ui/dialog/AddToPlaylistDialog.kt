/*
 * Asks for a new playlist name, creates that playlist and adds the ids of every song in the
 * player's current queue to it.
 */
package free.mp3.downloader.pro.ui.dialog

import android.content.Context
import free.mp3.downloader.pro.helpers.PlaylistHelper
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.utils.SongUtils
import org.koin.android.ext.android.inject
import premium.music.player.sd.downloader.R

class AddToPlaylistDialog : PlaylistNameDialog(
    R.string.header_create_playlist, R.string.action_create
) {

    private val playerController: PlaybackController by inject()

    override fun save(context: Context, text: String) {
        // Only a non-negative id from createPlaylist reaches addTo, so a negative one skips adding
        // the queue.
        PlaylistHelper.createPlaylist(context, text).takeIf {
            it >= 0
        }?.let { id ->
            PlaylistHelper.addTo(context, SongUtils.toIdArray(playerController.queue), id)
        }
    }

}
