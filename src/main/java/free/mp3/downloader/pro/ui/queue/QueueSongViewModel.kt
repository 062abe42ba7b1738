/*
 * Feeds the player's queue into items, first as an immediate snapshot, then again on every
 * queueSubject emission, delivered on the main thread.
 */
package free.mp3.downloader.pro.ui.queue

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign

import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.ui.listing.AbstractListViewModel

import timber.log.Timber

class QueueSongViewModel constructor(private val playerController: PlaybackController) : AbstractListViewModel<Song>() {

    override fun load() {
        // The snapshot fills the list at once, before the subject emits anything.
        val songs = this.playerController.queue.toList()
        items.value = songs
        val subscription = this.playerController.queueSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Any> {
            override fun accept(queue: Any) {
                // Each emission is cast to ArrayList<Song>; a value of any other type makes this
                // cast throw ClassCastException.
                val songs = queue as ArrayList<Song>
                items.value = songs
                Timber.d("mQueue " + songs.size)
            }
        }, QueueErrorHandler.instance)

        disposables += subscription
    }

    /**
     * Error consumer that prints the stack trace; one shared instance serves every subscription.
     */
    private class QueueErrorHandler<T> : Consumer<T> {
        override fun accept(t: T) {
            (t as Throwable).printStackTrace()
        }

        companion object {
            val instance = QueueErrorHandler<Any>()
        }
    }
}
