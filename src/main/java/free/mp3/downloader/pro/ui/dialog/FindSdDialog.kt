/*
 * Explains how to pick an SD or storage location and offers a button that opens the system
 * directory picker. A "do not show" checkbox stores its inverted state in a boolean preference in
 * otherPrefs. An optional description, set through setDescription before showing, switches the
 * title and fills the description view. Every dismissal publishes false on the StatusSubjects
 * status subject.
 */
package free.mp3.downloader.pro.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import free.mp3.downloader.pro.AppResources.ViewIdConstants
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.utils.AppUtils
import org.koin.android.ext.android.get
import premium.music.player.sd.downloader.R

class FindSdDialog : BaseDialog() {

  private val downloadPrefsLazy: Lazy<AppPreferences> = lazy {
    get<AppPreferences>()
  }

  private var description: String = ""

  /**
   * Returns this for chaining; the text is a plain field rather than an argument, and
   * retainInstance keeps it across configuration changes.
   */
  fun setDescription(descriptionText: String): FindSdDialog {
    description = descriptionText
    return this
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    retainInstance = true
    val context: Context? = context

    val view = View.inflate(context, R.layout.dialog_find_sd, null)
    val notShow = view.findViewById<AppCompatCheckedTextView>(ViewIdConstants.notShow)

    context?.let {
      // The checked text view does not toggle itself, so the click handler flips it and saves the
      // new preference.
      notShow.setOnClickListener(View.OnClickListener {
        val isChecked = notShow.isChecked
        notShow.isChecked = !isChecked
        // "not show" is now the opposite of the old state, so "show" takes the old state
        downloadPrefsLazy.value.putBoolean2(R.string.pref_key_show_find_sd, isChecked, downloadPrefsLazy.value.otherPrefs)
      })

      var header = R.string.dialog_title_find_sd
      // With an empty description the find-SD title is used; any text switches to the
      // select-storage title and shows that text.
      if (description.isNotEmpty()) {
        header = R.string.title_select_storage_dialog
        val descriptionView = view.findViewById<AppCompatTextView>(ViewIdConstants.desc)
        descriptionView.text = description
      }

      val dialog = AlertDialog.Builder(it)
        .setTitle(header)
        .setView(view)
        .setPositiveButton(R.string.dialog_btn_find_sd) { dialog, which ->
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppUtils.openDirectoryPicker(activity as Activity)
          }
        }
        .setNegativeButton(R.string.action_cancel) { dialog, which ->
          dismiss()
        }
        .show()

      dialog?.let { return it }
    }

    return super.onCreateDialog(savedInstanceState)
  }

  /**
   * Emits false before the normal dismiss handling, for both button presses and other dismissals.
   */
  override fun onDismiss(dialog: DialogInterface) {
    StatusSubjects.getStatusSubject().onNext(false)
    super.onDismiss(dialog)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
