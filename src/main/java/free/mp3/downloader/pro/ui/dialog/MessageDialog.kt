/*
 * Shows a message from the fragment arguments with an update button that opens a link and a cancel
 * button. The passive argument decides whether cancel only closes the dialog or finishes the whole
 * activity. Builder captures the activity's support fragment manager beside message and link
 * fields.
 */
package free.mp3.downloader.pro.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import premium.music.player.sd.downloader.R

/**
 * Shows the message dialog.
 */
class MessageDialog : BaseDialog() {

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    super.onCreateDialog(savedInstanceState)
    retainInstance = true
    val context = context
    if (context != null) {
      val view = View.inflate(context, R.layout.dialog_msg, null)
      val messageView = view.findViewById<TextView>(R.id.dialog_number_message)
      // Missing arguments fall back to empty strings.
      val link = arguments?.getString(ARGUMENT_KEY_LINK) ?: ""
      val message = arguments?.getString(ARGUMENT_KEY_MESSAGE) ?: ""

      messageView.text = if (!message.isNullOrEmpty()) message else ""
      val dialog = AlertDialog.Builder(context).setTitle(getString(R.string.header_attention))
        .setView(view)
        .setPositiveButton(R.string.button_update) { dialog, which ->
          val uri = Uri.parse(link)
          val intentUrl = Intent(Intent.ACTION_VIEW, uri)
          startActivity(intentUrl)
        }
        .setNegativeButton(R.string.action_cancel) { dialog, which ->
          try {
            // Only the passive value "1" just dismisses; any other or missing value finishes the
            // activity, and if arguments or activity is null the exception path dismisses instead.
            if (arguments!!.getString(ARGUMENT_KEY_PASSIVE) == "1") {
              dismiss()
            } else {
              activity!!.finish()
            }
          } catch (e: Exception) {
            e.printStackTrace()
            dismiss()
          }
        }
        .show()

      return dialog

    }

    return super.onCreateDialog(savedInstanceState)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Argument keys shared by the dialog's reads.
   */
  companion object {
    private const val ARGUMENT_KEY_MESSAGE =
      "MsgDialogFragment.MESSAGE"
    private const val ARGUMENT_KEY_LINK = "MsgDialogFragment.LINK"
    private const val ARGUMENT_KEY_PASSIVE =
      "MsgDialogFragment.PASSIVE"
  }

  class Builder(activity: AppCompatActivity) {
    val fragmentManager: FragmentManager
    var message: String? = null
    var link: String? = null

    init {
      fragmentManager = activity.supportFragmentManager
    }
  }
}
