/*
 * Adds queue-last (id 5) and queue-next (id 4); both have order 0, so they appear in the order
 * they are added.
 */
package free.mp3.downloader.pro.utils

import android.view.View

import premium.music.player.sd.downloader.R

open class QueueMenu(view: View) : BaseMenu(view) {
    init {
        menu.menu.add(0, 5, 0, view.context.getString(R.string.action_queue_last))
        menu.menu.add(0, 4, 0, view.context.getString(R.string.action_queue_next))
    }
}
