/*
 * Renames a song and then keeps the player's queue in step with the new title.
 */
package free.mp3.downloader.pro.ui.dialog

import android.content.Context

import free.mp3.downloader.pro.helpers.SongHelper
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.manager.store.WebQueueDb
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.player.PlayerService

import org.koin.android.ext.android.inject

class RenameSongDialog : SongNameDialog() {
    private val playerController by inject<PlaybackController>()

    override fun save(context: Context, name: String) {
        (item as? Song)?.run {
            SongHelper.rename(context, name, this)

            // A null index means the song is not queued, and only the rename itself happens.
            // Otherwise the queued copy takes the new title and is saved to WebQueueDb. The queue
            // is then pushed to subscribers and the service is told to refresh it, in that order.
            val position = playerController.indexOfSong(this)
            if (position != null) {
                playerController.queue.get(position).title = this.title
                WebQueueDb.updateTitle(playerController.context, this)
                playerController.queueSubject.onNext(playerController.queue)
                playerController.sendAction(PlayerService.ACTION_UPDATE_QUEUE, false)
            }
        }
    }
}
