/*
 * Confirmation dialog about one model item. showItem keeps the item and also writes it into the
 * arguments, and onCreateDialog reads it back so a recreated fragment still has it. Title, message
 * and positive-button text come from the constructor's string resources, and the positive button
 * calls the subclass's onConfirm.
 */
package free.mp3.downloader.pro.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import free.mp3.downloader.pro.model.Model
import premium.music.player.sd.downloader.R

abstract class ItemDialog<T : Model>(
    @param:StringRes @field:StringRes private val titleRes: Int,
    @field:StringRes private val positiveRes: Int,
    @field:StringRes private val messageRes: Int
) : BaseDialog() {


    /**
     * This is typed as Model rather than T because onCreateDialog restores it from a Parcelable in
     * the arguments.
     */
    protected var item: Model? = null


    abstract fun onConfirm()


    fun showItem(manager: androidx.fragment.app.FragmentManager, item: T) {
        this.item = item
        val args = Bundle()
        args.putParcelable(itemKey, item)
        arguments = args
        show(manager, javaClass.name)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        context?.let {
            val bundle = arguments
            if (bundle != null) {
                item = bundle.getParcelable(itemKey)
            }

            // The dialog is shown here and that instance is returned as the fragment's dialog.
            AlertDialog.Builder(it).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(positiveRes) { _, _ -> onConfirm() }
                .setNegativeButton(R.string.action_cancel, null).show()?.let {
                return it
            }

        }
        // This fallback is reached only when the fragment has no context.
        return super.onCreateDialog(savedInstanceState)
    }

    companion object {
        /**
         * Inside the companion, javaClass is the companion's own class, so every subclass gets the
         * same key.
         */
        private val itemKey = javaClass.name + "_ITEM"
    }


}
