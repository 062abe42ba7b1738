package free.mp3.downloader.pro.player

import c.a.a_2
import free.mp3.downloader.pro.manager.store.WebQueueDb

/**
 * Reloads the saved queue and points the index back at currentId. It is skipped when there is no
 * last song (id 0).
 */
internal class QueueReloadTask(private val playQueue: PlayQueue) : Runnable {

    override fun run() {

        a_2.a("reloadQueue curId ${playQueue.currentId}")

        if(playQueue.currentId != 0L) {
            playQueue.setQueue(WebQueueDb.loadQueue(playQueue.mContext))
            a_2.a("reloadQueue setWebQueue %d", playQueue.activeQueue().size)
            // Falls back to index 0 when currentId is not in the loaded queue.
            playQueue.queueIndex.set(playQueue.findIndex(playQueue.currentId))

            a_2.a("reloadQueue queueIndex ${playQueue.queueIndex} " )
            playQueue.mPlayback.songSubject.a(playQueue.getCurrentSong())
        }
    }
}
