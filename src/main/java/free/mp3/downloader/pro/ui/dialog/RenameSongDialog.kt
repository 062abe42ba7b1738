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
        (item as? Song?)?.run {
            SongHelper.rename(context, name, this)

            val playListManager = playerController
            // Only a song found in the play queue has its queued copy retitled.
            val mPos = playListManager.indexOfSong(this);
            if (mPos != null) {
                // Takes the title from this song after SongHelper.rename, so the queue entry, the
                // store and listeners all see the new name.
                playListManager.queue.get(mPos).title = this.title
                WebQueueDb.updateTitle(playListManager.context, this);
                playListManager.queueSubject.onNext(playListManager.queue);
                playListManager.sendAction(PlayerService.ACTION_UPDATE_QUEUE, false);
            }
        }
    }
}
