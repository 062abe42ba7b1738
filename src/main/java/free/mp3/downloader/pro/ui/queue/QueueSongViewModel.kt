package free.mp3.downloader.pro.ui.queue

import a.b.d.d

import b.a.h

import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.ui.listing.AbstractListViewModel

class QueueSongViewModel constructor(private val playerController: PlaybackController) : AbstractListViewModel<Song>() {

    override fun load() {
        // The current queue is published at once, so the list fills before the first queue update.
        val song = h.c(this.playerController.queue)
        items.value = song
        val subscription = this.playerController.queueSubject.a(a.b.a.b.a_2.a()).a(object : d<Any> {
            override fun a(objects: Any) {
                // Every emission must be an ArrayList<Song>; any other type throws here.
                val song = objects as ArrayList<Song>
                items.value = song
                c.a.a_2.a("mQueue " + song.size)
            }
        }, QueueErrorHandler.instance)

        // The subscription is added to disposables so the fragment can end it with its view.
        a.b.g.a_2.a(disposables, subscription)
    }

    /**
     * Logs stream errors; one shared instance serves every subscription.
     */
    private class QueueErrorHandler<T> : d<T> {
        override fun a(t: T) {
            (t as Throwable).printStackTrace()
        }

        companion object {
            val instance = QueueErrorHandler<Any>()
        }
    }
}
