/*
 * Replaces the queue adapter's songs with each emitted list and redraws the whole list.
 */
package free.mp3.downloader.pro.fragments

import free.mp3.downloader.pro.adapters.QueueAdapter
import free.mp3.downloader.pro.model.Song
import io.reactivex.functions.Consumer
import timber.log.Timber
import java.util.Vector

internal class QueueSongsConsumer(private val queueAdapter: QueueAdapter) : Consumer<Any> {
    /**
     * The cast checks only the ArrayList type; an emission that is not an ArrayList throws
     * ClassCastException.
     */
    override fun accept(o: Any) {
        updateQueue(o as ArrayList<Song>)
    }

    fun updateQueue(queue: ArrayList<Song>) {
        queueAdapter.updateSongs(Vector(queue))
        Timber.d("items %d", queue.size)
        queueAdapter.notifyDataSetChanged()
    }
}
