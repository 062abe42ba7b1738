/*
 * Name-entry logic shared by the playlist dialogs. Each text change checks the name against
 * existing playlists and shows or clears an error. Confirm rejects empty text, then runs the
 * subclass's save on an io thread, publishes true to the rated subject, and posts a done toast
 * back to the main thread.
 */
package free.mp3.downloader.pro.ui.dialog

import android.content.Context
import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.helpers.PlaylistHelper
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R

abstract class PlaylistNameDialog(titleRes: Int, positiveRes: Int) :
    TextInputDialog<Playlist>(titleRes, R.string.hint_playlist_name, positiveRes) {

    override fun onConfirm(text: String) {
        context?.let { context ->
            if (text.isEmpty()) {
                // The error disables the positive button, and TextInputDialog's click listener
                // keeps the dialog open while an error is set.
                showError(getString(R.string.empty_field))
                return
            }

            // save goes through the helpers off the main thread, and the toast is then posted back
            // to the main thread.
            Schedulers.io().scheduleDirect {
                save(context, text)
                StatusSubjects.getRatedSubject().onNext(true)
                AndroidSchedulers.mainThread().scheduleDirect {
                    AppUtils.showShortToast(context, context.getString(R.string.info_done))
                }
            }
        }
    }

    abstract fun save(context: Context, text: String)

    override fun validate(text: String) {
        context?.let { context ->
            val error = if (PlaylistHelper.existName(context, text))
                context.getString(R.string.playlist_exist)
            else
                ""
            showError(error)
        }
    }


}
