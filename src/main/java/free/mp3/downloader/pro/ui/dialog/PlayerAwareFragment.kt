/*
 * Playlist picker for the player's queue: onCreate loads all playlists as models and takes the
 * queued songs' ids as the selection, so picking a playlist adds the queue to it.
 */
package free.mp3.downloader.pro.ui.dialog

import android.os.Bundle
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.utils.SongUtils
import org.koin.android.ext.android.inject

class PlayerAwareFragment : PlaylistMediaFragment() {

    private val playerController: PlaybackController by inject()


    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setModels(loader.loadAll())

        this.selectedIds = SongUtils.toIdArray(playerController.queue)
    }


    public override fun onDestroyView() {
        super.onDestroyView()
    }
}
