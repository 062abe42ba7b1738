/*
 * Wraps a popup menu anchored to a view and aligned to its end; subclasses add items, then callers
 * show it with a click listener.
 */
package free.mp3.downloader.pro.utils

import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.PopupMenu

abstract class BaseMenu(view: View) {
    val menu: PopupMenu = PopupMenu(view.context, view, Gravity.END)
    fun showMenu(listener: PopupMenu.OnMenuItemClickListener) {
        menu.setOnMenuItemClickListener(listener)
        menu.show()
    }
}
