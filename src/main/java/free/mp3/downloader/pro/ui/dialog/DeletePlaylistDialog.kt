/*
 * Confirms deletion of a playlist: on confirm it deletes the dialog's item on an io thread, then
 * emits true on the rated subject, which LoaderListViewModel subscribes to in order to reload its
 * list.
 */
package free.mp3.downloader.pro.ui.dialog

import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.helpers.PlaylistHelper
import free.mp3.downloader.pro.model.Playlist
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R

class DeletePlaylistDialog : ItemDialog<Playlist>(R.string.header_delete_playlist, R.string.action_delete, R.string.ask_for_delete_playlist) {

    override fun onConfirm() {
        val context = context ?: return
        Schedulers.io().scheduleDirect {
            item?.let { PlaylistHelper.deleteItem(context, it) }
            StatusSubjects.getRatedSubject().onNext(true)
        }
    }

}
