/*
 * Confirms deletion of a song: on an io thread it deletes the item, removes it from the player's
 * queue, then emits true on the rated subject so listing view models reload.
 */
package free.mp3.downloader.pro.ui.dialog

import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.helpers.SongHelper
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.PlaybackController
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import premium.music.player.sd.downloader.R

class DeleteSongDialog : ItemDialog<Song>(R.string.header_delete_song, R.string.action_delete, R.string.ask_for_delete_song) {

    private val playerController: PlaybackController by inject()

    override fun onConfirm() {
        // Once the dialog is detached from its context, nothing is deleted and nothing is emitted.
        val context = context ?: return
        Schedulers.io().scheduleDirect {
            (item as? Song)?.let {
                SongHelper.deleteItem(context, it)
                playerController.removeFromQueue(it)
            }
            StatusSubjects.getRatedSubject().onNext(true)
        }
    }

}
