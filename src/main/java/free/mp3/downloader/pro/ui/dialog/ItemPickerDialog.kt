/*
 * Shows the itemNames strings as a tappable list under an add-to-playlist title. A tap stores its
 * position in selectedIndex and calls the subclass's onItemSelected. Ids passed in the arguments
 * under itemKey are loaded into selectedIds when the dialog is built, so itemNames and the
 * arguments must be set before onCreateDialog runs.
 */
package free.mp3.downloader.pro.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import free.mp3.downloader.pro.model.Model
import premium.music.player.sd.downloader.R

abstract class ItemPickerDialog<T : Model> : BaseDialog() {

    @StringRes
    private val titleRes: Int = R.string.action_add_to_playlist

    @StringRes
    private val positiveRes: Int = R.string.action_add

    protected var selectedIndex: Int = 0
    /**
     * onCreateDialog replaces this with the arguments' long array, and getLongArray gives null
     * when the key is absent.
     */
    protected var selectedIds: LongArray? = longArrayOf(0)
    protected var itemNames: Array<String> = emptyArray()


    abstract fun onItemSelected()


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        context?.let {
            val bundle = arguments
            if (bundle != null) {
                selectedIds = bundle.getLongArray(itemKey)
            }

            AlertDialog.Builder(it).setTitle(titleRes)
                .setItems(itemNames) { _, which ->
                    selectedIndex = which
                    onItemSelected()
                }
                .setNegativeButton(R.string.action_cancel, null).show()?.let {
                return it
            }

        }
        return super.onCreateDialog(savedInstanceState)
    }


    companion object {
        /**
         * JvmField exposes the key as a plain static field, so callers fill the arguments under
         * exactly this name.
         */
        @JvmField
        val itemKey = javaClass.name + "_ITEM"
    }


}
