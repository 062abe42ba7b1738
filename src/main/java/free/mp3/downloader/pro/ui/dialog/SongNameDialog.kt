/*
 * Rename dialog for a song. While the user types, it flags names that already exist. On confirm it
 * rejects empty text, runs the subclass's save on an io thread and publishes true to the rated
 * subject, showing no toast afterwards.
 */
package free.mp3.downloader.pro.ui.dialog

import android.content.Context
import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.helpers.SongHelper
import free.mp3.downloader.pro.model.Song
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R

abstract class SongNameDialog : TextInputDialog<Song>(
    R.string.header_rename_song, R.string.hint_song_name, R.string.action_rename
) {
    override fun onConfirm(text: String) {
        context?.let { context ->
            if (text.isEmpty()) {
                showError(getString(R.string.empty_field))
                return
            }
            // save runs on an io thread, so subclasses must not touch views inside it.
            Schedulers.io().scheduleDirect {
                save(context, text)
                StatusSubjects.getRatedSubject().onNext(true)
            }
        }
    }

    override fun validate(text: String) {
        context?.let { context ->
            val error = if (SongHelper.existName(context, text))
                context.getString(R.string.song_exist)
            else
                ""
            showError(error)
        }
    }

    abstract fun save(context: Context, text: String)


}
