package free.mp3.downloader.pro.ui.dialog

import android.content.Context
import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.helpers.PlaylistHelper
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.utils.AppUtils
import premium.music.player.sd.downloader.R

abstract class PlaylistNameDialog(titleRes: Int, positiveRes: Int) :
    TextInputDialog<Playlist>(titleRes, R.string.hint_playlist_name, positiveRes) {

    override fun onConfirm(text: String) {
        // Without a context nothing is saved.
        context?.let { context ->
            if (text.isEmpty()) {
                showError(getString(R.string.empty_field))
                return
            }

            val s = a.b.h.a_2.b()
            s.a {
                // The save runs first, so the status update and the done toast both follow it.
                save(context, text)
                StatusSubjects.ratedSubject.a(true)
                a.b.a.b.a_2.a().a {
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
