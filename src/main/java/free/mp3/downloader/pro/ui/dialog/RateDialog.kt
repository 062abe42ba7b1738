/*
 * Shows a rating dialog with a five-level smile scale. A high rating opens the app's store page,
 * and a low one turns the dialog into a feedback form whose text is sent in the background. The
 * rating listener and the custom positive-button handler share the views found in onCreateDialog.
 * They also share the sorryText field, which sendFeedback reads later. Both exit paths mark the
 * app as rated in AppPreferences.
 */
package free.mp3.downloader.pro.ui.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

import com.hsalf.smilerating.SmileRating

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.helpers.CheckHelper

import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.inject

import premium.music.player.sd.downloader.R

class RateDialog : BaseDialog() {

    private val mPreference: AppPreferences by inject()
    /**
     * Set in onCreateDialog and read by the click handlers and by sendFeedback, so those must run
     * after the dialog is created.
     */
    private lateinit var sorryText: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Keeps the fragment instance across configuration changes instead of recreating it.
        retainInstance = true
        val contentView = View.inflate(context, R.layout.dialog_rate, null)
        val rateDesc = contentView.findViewById<AppCompatTextView>(R.id.rate_desc)
        val rateHeader = contentView.findViewById<AppCompatTextView>(R.id.rate_header)
        sorryText = contentView.findViewById<EditText>(R.id.soryText)
        val smileRating: SmileRating = contentView.findViewById<SmileRating>(R.id.smile_rating)
        // Preselects level 4, the one named as great below, so pressing send without touching the
        // scale takes the store path.
        smileRating.setSelectedSmile(4)
        // A level above 3 opens the store at once but leaves the dialog showing. Any lower level
        // reveals the feedback box and swaps the header and description to the sorry texts.
        smileRating.setOnRatingSelectedListener { level ->
            when {
                level > 3 -> {
                    openPlayStore()
                }
                else -> {
                    sorryText.visibility = View.VISIBLE
                    rateDesc.text = getString(R.string.rate_sory_description)
                    rateHeader.text = getString(R.string.rate_sory_title)
                }
            }
        }
        smileRating.setNameForSmile(4, getString(R.string.rate_great))
        smileRating.setNameForSmile(3, getString(R.string.rate_good))
        smileRating.setNameForSmile(2, getString(R.string.rate_okey))
        smileRating.setNameForSmile(1, getString(R.string.rate_bad))
        smileRating.setNameForSmile(0, getString(R.string.rate_terrible))
        // The dialog is built only when a context is attached, and otherwise the base dialog is
        // returned. show() is called here so the positive button exists and its click handler can
        // be replaced.
        return context?.let { it ->
            AlertDialog.Builder(it)
                    .setView(contentView)
                    .setPositiveButton(R.string.rate_send, null)
                    .setNegativeButton(R.string.rate_later, DismissListener)
                    .show().also { dialog ->
                    // An AlertDialog closes on any positive press; this listener closes it only
                    // where the branches below call dismiss().
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                        // With a low rating, the first press only reveals the feedback box. A
                        // later press sends only if at least three characters were typed. For
                        // example, "ok" (2 characters) just swaps the description to the
                        // empty-feedback prompt and keeps the dialog open.
                        when {
                            smileRating.getSelectedSmile() > 3 -> {
                                openPlayStore()
                                dismiss()
                            }
                            else -> {
                                when {
                                    sorryText.visibility == View.VISIBLE -> {
                                        when {
                                            sorryText.text.length > 2 -> {
                                                sendFeedback()
                                                dismiss()
                                            }
                                            else -> rateDesc.text = getString(R.string.rate_sory_empty_feedback)
                                        }
                                    }
                                    else -> {
                                        sorryText.visibility = View.VISIBLE
                                        rateDesc.text = getString(R.string.rate_sory_description)
                                        rateHeader.text = getString(R.string.rate_sory_title)
                                    }
                                }
                            }
                        }
                    } }
        } ?: super.onCreateDialog(savedInstanceState)
    }

    private fun openPlayStore() {
        // Marking the app as rated before leaving stops MainActivity from scheduling this dialog
        // again.
        mPreference.markRated()
        val appPackageName = context?.packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (e: android.content.ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    private fun sendFeedback() {
        mPreference.markRated()
        // The message goes out on the IO scheduler, and the caller dismisses the dialog right away
        // without waiting for the result.
        Schedulers.io().scheduleDirect(Runnable {
            CheckHelper.sendMsg(sorryText.text.toString())
        })
    }

    /**
     * One stateless listener is shared by every instance for the "later" button. Any exception
     * from dismiss is only printed, so the click never crashes.
     */
    private object DismissListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
