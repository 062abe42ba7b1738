/*
 * Base for the app's dialogs: it shows at most one instance per tag, survives being shown after
 * the host saved its state, and saves no state of its own.
 */
package free.mp3.downloader.pro.ui.dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseDialog : DialogFragment() {


    /**
     * The class name is the tag, so through this path each subclass has at most one dialog on
     * screen.
     */
    fun showDialog(manager: FragmentManager) {
        show(manager, javaClass.name)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A fragment already registered under this tag means the dialog is showing, so a repeated
        // tap adds no duplicate.
        if (manager.findFragmentByTag(tag) != null) return
        try {
            // commitAllowingStateLoss permits adding after onSaveInstanceState, and any
            // IllegalStateException still thrown is swallowed.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            // the dialog is simply not shown
        }

    }


    override fun onSaveInstanceState(outState: Bundle) {
        // no state is saved
    }


}
