/*
 * Redraws the whole queue list whenever the event bus emits.
 */
package free.mp3.downloader.pro.fragments

import free.mp3.downloader.pro.adapters.QueueAdapter
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class QueueUpdateConsumer(private val queueAdapter: QueueAdapter) : Consumer<Any> {
    /**
     * An emission that is not a Boolean throws ClassCastException at this cast.
     */
    override fun accept(o: Any) {
        onUpdateFragments(o as Boolean)
    }

    fun onUpdateFragments(reload: Boolean) {
        Timber.d("updateFragments")
        queueAdapter.notifyDataSetChanged()
    }
}
