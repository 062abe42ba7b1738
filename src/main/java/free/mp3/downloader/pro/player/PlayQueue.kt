/*
 * Keeps the play order as song ids in two lists of the same ids, the original order and a shuffled
 * copy, and queueMode picks which one is active. An AtomicInteger index and currentId track the
 * position. Selection, next, previous and shuffle changes move that index, then playCurrent
 * resolves the id and hands the song to the MusicPlayer on a computation thread. Song objects are
 * looked up lazily in getCurrentSong, and reloadQueue rebuilds the lists from WebQueueDb on an io
 * thread. onSongSelected, setQueue, next, previous and setShuffleMode synchronize on the instance.
 */
package free.mp3.downloader.pro.player

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import free.mp3.downloader.pro.loader.SongLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.manager.store.WebQueueDb
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.emptySong
import free.mp3.downloader.pro.player.PlayerService.SessionAction
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import org.koin.core.context.GlobalContext

class PlayQueue (
        internal val mContext: Context,
        private val mPlayer: MusicPlayer,
        internal val mPreference: AppPreferences,
        internal val mPlayback: Playback) {

    val context: Context get() = mContext

    /**
     * Position in activeQueue(). It is atomic because reloadQueue also writes it from an io
     * thread, outside the synchronized methods.
     */
    internal val queueIndex = AtomicInteger()

    /**
     * Id of the song treated as current, starting from the last saved id; 0 means no song. It is
     * volatile because the io and computation tasks read it.
     */
    @Volatile internal var currentId: Long = mPreference.getLastSongId(mPreference.playerPrefs)

    /**
     * Cache for getCurrentSong; it is reloaded whenever its id no longer matches currentId.
     */
    private var currentSong = emptySong()

    /**
     * A value of 1 selects shuffledQueue in activeQueue(); any other value selects queue.
     */
    internal var queueMode:Int = mPreference.getShuffle()


    private var shuffledQueue = ArrayList<Long>()
    private var queue = ArrayList<Long>()

    internal fun activeQueue(): ArrayList<Long> {
        return if(queueMode == 1) {
            shuffledQueue
        } else {
            queue
        }
    }

    @Synchronized
    fun onSongSelected(song: Song) {

        currentSong = song

        // A song missing from the active list is appended to both lists, so they keep the same
        // ids. This happens even for id 0, before the early return below.
        if (activeQueue().isEmpty() || !activeQueue().contains(song.id)) {
            queue.add(song.id)
            shuffledQueue.add(song.id)
        }

        val songId = song.id

        if (songId == 0L) {
            return
        }

        if (songId == currentId) {
            //If the same (current) song selected play or pause
            when (mPlayback.state) {
                PlaybackStateCompat.STATE_PAUSED -> mPlayback.onAction(SessionAction.PLAY)

                PlaybackStateCompat.STATE_PLAYING -> mPlayback.onAction(SessionAction.PAUSE)

                else -> playCurrent()
            }
            return
        }

        // By now the song is in the active list, so findIndex returns its real position rather
        // than the fallback 0.
        queueIndex.set(findIndex(song.id))

        Timber.d("queueIndex $queueIndex")

        playCurrent()
    }

    /**
     * Linear scan that returns the first matching position. An absent id yields 0, so the queue
     * head becomes current instead of an error.
     */
    internal fun findIndex(id: Long): Int {
        var index = 0
        activeQueue().forEach {
            if (it == id) {
                return index
            }
            index++
        }
        Timber.d("queueIndex not found")
        return 0
    }

    @Synchronized
    fun setQueue(songs: ArrayList<Long>) {
        // An empty list is ignored, leaving the previous queue and index in place.
        if (songs.isEmpty()) {
            return
        }
        queue = songs
        shuffledQueue = ArrayList(songs)
        Collections.shuffle(shuffledQueue)
        // Position 0 and not-found (-1) both give index 0; for example, currentId at position 3 of
        // the new active list gives index 3.
        val index = activeQueue().indexOf(currentId)
        if (index > 0) {
            clampQueueIndex(index)
        } else {
            queueIndex.set(0)
        }
    }

    // repeat mode 2 stops at the ends of the queue, other modes wrap around
    private fun clampQueueIndex(index: Int) {
        var mIndex = index

        Timber.d("checkQueueIndex $index")

        // Example with 5 ids: index -1 becomes 4, or 0 in mode 2; index 5 becomes 0, or 4 in mode
        // 2.
        if (mIndex < 0) {
            mIndex = if (mPreference.getRepeatMode() != 2) {
                activeQueue().size - 1
            } else {
                0  //0 is head
            }
        } else if (mIndex >= activeQueue().size) {
            mIndex = if (mPreference.getRepeatMode() == 2) {
                activeQueue().size - 1
            } else {
                0
            }
        }

        queueIndex.set(mIndex)
    }

    fun playCurrent() {

        // Pausing first keeps the old song from sounding while the next one is prepared.
        if (mPlayback.state == PlaybackStateCompat.STATE_PLAYING) {
            mPlayer.pause()
        }

        // Clamping again keeps a caller-set index inside the list. With an empty list, the bounds
        // check below leaves currentId unchanged.
        clampQueueIndex(queueIndex.get())

        if (queueIndex.get() < activeQueue().size && queueIndex.get() >= 0) {
            currentId = activeQueue()[queueIndex.get()]
        }

        // Saving the id and preparing the song run off the caller's thread, since getCurrentSong
        // may query a database.
        Schedulers.computation().scheduleDirect {
            mPreference.setLastSongId(currentId)
            mPlayer.prepareSong(getCurrentSong())
        }
    }

    @Synchronized
    fun next() {
        // Skip requests are dropped while the player reports buffering.
        if (mPlayback.state == PlaybackStateCompat.STATE_BUFFERING) {
            return
        }

        // Example in a 5-id list at index 4: incrementing gives 5, which wraps to 0, or stays at 4
        // under repeat mode 2.
        clampQueueIndex(queueIndex.incrementAndGet())
        playCurrent()
    }

    @Synchronized
    fun previous() {
        if (mPlayback.state == PlaybackStateCompat.STATE_BUFFERING) {
            return
        }

        clampQueueIndex(queueIndex.decrementAndGet())
        playCurrent()
    }

    /**
     * Switches between the original (0) and the shuffled (1) order; the index follows currentId
     * into the newly active list, so the playing song stays current.
     */
    @Synchronized
    fun setShuffleMode(mode: Int) {
        queueMode = mode
        queueIndex.set(findIndex(currentId))
    }

    fun reloadQueue() {
        Schedulers.io().scheduleDirect {

            Timber.d("reloadQueue curId ${currentId}")

            // With no current song, nothing is restored.
            if(currentId != 0L) {
                setQueue(WebQueueDb.loadIds(mContext))
                Timber.d("reloadQueue setWebQueue %d", activeQueue().size)
                // setQueue leaves the index at 0 when currentId is at the head or missing, so the
                // index is set again here from the same lookup.
                queueIndex.set(findIndex(currentId))

                Timber.d("reloadQueue queueIndex ${queueIndex} " )
                // Publishes the restored song to Playback so observers see it without a new
                // prepare.
                mPlayback.songSubject.onNext(getCurrentSong())
            }
        }
    }

    fun setVolume(volume: Float) {
        mPlayer.setVolume(volume)
    }

    /**
     * get song by id from cache or, if not found - query from media db
     */
    internal fun getCurrentSong(): Song {

        // Reloads only when the cache is stale or empty. For example, after next() moves currentId
        // from 12 to 15, the first call loads 15 and later calls reuse it.
        if (currentSong.id != currentId || currentSong.id == 0L) {
            val context = mContext
            Timber.d("getSongById $currentId")
            val loader: SongLoader = GlobalContext.get().get()
            // Negative ids are web-queue entries kept in WebQueueDb. Positive ids go through the
            // SongLoader taken from Koin's global context.
            currentSong = if(currentId < 0) {
                WebQueueDb.loadSong(context, currentId)
            } else if(currentId != 0L) {
                loader.getSongById(currentId)
            } else {
                emptySong()
            }
        }

        return currentSong
    }
}
