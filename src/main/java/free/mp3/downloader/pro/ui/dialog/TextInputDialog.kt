/*
 * Base for dialogs that take one line of text about a model item. showItem stores the item and
 * writes it into the arguments. onCreateDialog inflates the input layout, pre-fills the item's
 * title and registers this object as the field's TextWatcher, so each change calls the subclass's
 * validate, which reports back through showError. showError sets the field error and disables or
 * re-enables the positive button. The replacement click listener dismisses only when onConfirm
 * leaves no error.
 */
package free.mp3.downloader.pro.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputLayout
import free.mp3.downloader.pro.AppResources
import free.mp3.downloader.pro.model.Model
import premium.music.player.sd.downloader.R

abstract class TextInputDialog<T : Model>(
    @param:StringRes @field:StringRes private val titleRes: Int,
    @param:StringRes @field:StringRes private val hintRes: Int,
    @param:StringRes @field:StringRes private val positiveRes: Int
) : BaseDialog(), TextWatcher {

    /**
     * These views are assigned in onCreateDialog, and showError and the click listener use them
     * only after that.
     */
    private lateinit var mEditText: EditText

    /**
     * This stays null until onCreateDialog has shown the dialog, and showError returns early while
     * it is null.
     */
    private var dialog: AlertDialog? = null

    private lateinit var mEditTextLayout: TextInputLayout

    /**
     * Set by showItem and again from the arguments, so a recreated fragment still pre-fills the
     * title.
     */
    protected var item: Model? = null

    abstract fun onConfirm(text: String)

    abstract fun validate(text: String)


    fun showItem(manager: androidx.fragment.app.FragmentManager, item: T) {
        this.item = item
        val args = Bundle()
        args.putParcelable(itemKey, item)
        arguments = args
        show(manager, javaClass.name)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        context?.let {
            val view = View.inflate(it, R.layout.dialog_input, null)
            mEditText = view.findViewById(AppResources.ViewIdConstants.nameText)
            mEditTextLayout = view.findViewById(AppResources.ViewIdConstants.nameLayout)

            // The listener is registered before setText, so the pre-fill already calls validate.
            mEditText.addTextChangedListener(this)
            mEditTextLayout.hint = it.getString(hintRes)

            val bundle = arguments
            if (bundle != null) {
                item = bundle.getParcelable(itemKey)
                item?.let { model ->
                    mEditText.setText(model.title)
                }
            }

            // The dialog is shown here because an AlertDialog has no buttons before show, and the
            // code below needs the positive button.
            dialog = AlertDialog.Builder(it).setTitle(titleRes)
                .setView(view)
                .setPositiveButton(positiveRes) { _, _ -> onConfirm(mEditText.text.toString()) }
                .setNegativeButton(R.string.action_cancel, null).show()

            // Validation during setText ran while dialog was still null, so showError did nothing;
            // this call checks the pre-filled text now that the buttons exist.
            onTextChanged(mEditText.text, 0, 0, 0)
            // An AlertDialog closes on any button tap; this keeps it open when onConfirm refuses
            // the text, so the error it shows stays on screen.
            dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
                onConfirm(mEditText.text.toString())
                // For example, PlaylistNameDialog sets an error only for empty text, so any other
                // text closes the dialog here.
                if (mEditTextLayout.error.isNullOrEmpty()) dismiss()
            }

            // A null dialog falls back to the default dialog, and so does a missing context on the
            // next line.
            return dialog ?: super.onCreateDialog(savedInstanceState)
        } ?: return super.onCreateDialog(savedInstanceState)

    }


    /**
     * An empty error means the text is valid: the button is enabled and the field error is
     * cleared.
     */
    fun showError(error: String) {
        if (dialog == null) return
        dialog?.let { alertDialog ->
            val invalid = error.isNotEmpty()
            val button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)

            // The disabled colour is set by hand alongside isEnabled, so the button's look follows
            // the validation result.
            if (invalid) {
                button.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.secondary_text_disabled,
                        activity?.theme
                    )
                )
                button.isEnabled = false
            } else {
                button.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.accent,
                        activity?.theme
                    )
                )
                button.isEnabled = true
            }

            mEditTextLayout.error = error
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        validate(s.toString())
    }

    override fun afterTextChanged(s: Editable) {}

    companion object {
        /**
         * Inside the companion, javaClass is the companion's own class, so every subclass stores
         * its item under the same key.
         */
        private val itemKey = javaClass.name + "_ITEM"
    }


}
