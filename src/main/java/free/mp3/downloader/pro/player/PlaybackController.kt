/*
 * Client-side handle for the player service. It keeps its own copy of the queue and the current
 * song, edits that queue locally, saves it to WebQueueDb, and then sends PlayerService an Intent
 * action so the service reloads it. BehaviorSubjects carry song, queue, state, position and
 * duration, and the init subscriptions copy each queue and song emission into the fields. Any
 * command argument travels as an Intent extra keyed by the action string.
 */
package free.mp3.downloader.pro.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.content.ContextCompat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import free.mp3.downloader.pro.manager.store.WebQueueDb
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.emptySong

class PlaybackController(val context: Context) {

    val songSubject = BehaviorSubject.create<Song>()
    val queueSubject = BehaviorSubject.create<ArrayList<Song>>()
    val stateSubject = BehaviorSubject.create<Int>()
    val positionSubject = BehaviorSubject.create<Int>()
    val durationSubject = BehaviorSubject.create<Int>()

    var audioSessionId: Int = 0
    var queue: ArrayList<Song> = ArrayList()
    var currentSong: Song = emptySong()

    init {
        CompositeDisposable().addAll(
                queueSubject.subscribe( Consumer<ArrayList<Song>> {
                    Timber.d("addQueue items %d", it.size)
                    // Copying means the list that was emitted and the field no longer share edits.
                    queue = ArrayList(it)
                }, ErrorPrinter),
                songSubject.subscribe( Consumer<Song> {
                    currentSong = it
                }, SongErrorPrinter)
        )
    }

    companion object {
        /**
         * Starts the service without foreground promotion; shuffle goes through here.
         */
        fun sendActionExtra(helper: PlaybackController, action: String, extra: Any) {
            helper.startServiceWithExtra(action, extra, false)
        }
    }


    fun sendAction(action: String, foreground: Boolean) {
        val intent = Intent(context, PlayerService::class.java)
        intent.action = action
        // startForegroundService obliges the started service to enter the foreground soon after;
        // otherwise a plain startService is used.
        if (foreground) {
            ContextCompat.startForegroundService(context, intent)
        } else {
            context.startService(intent)
        }
    }

    private fun startServiceWithExtra(action: String, extra: Any, foreground: Boolean) {
        val intent = Intent(context, PlayerService::class.java)
        intent.action = action

        // The extra is keyed by the action string itself. Parcelables go inside a Bundle, Int and
        // Long go in directly, and any other type sends the action with no extra.
        when (extra) {
            is Parcelable -> {
                val bundle = Bundle()
                bundle.putParcelable(action, extra)
                intent.putExtras(bundle)
            }
            is Int -> intent.putExtra(action, extra)
            is Long -> intent.putExtra(action, extra)
        }

        if (foreground) {
            ContextCompat.startForegroundService(context, intent)
        } else {
            context.startService(intent)
        }
    }

    // PUBLIC INTERFACE
    fun playSong(song: Song) {
        // Starts in the foreground, with the song sent as a Parcelable extra.
        startServiceWithExtra("premium.music.player.sd.downloader.action.play_song", song, true)
    }

    fun shuffle(type: Int) {
        sendActionExtra(this, "premium.music.player.sd.downloader.action.shuffle", type)
    }

    /**
     * After clearing, queue.size is 0, so insertSongs appends and the new songs become the whole
     * queue, saved and announced once.
     */
    fun setQueue(songs: List<Song>) { // Replace queue and enqueue
        queue.clear()
        enqueue(songs)
    }

    fun enqueue(songs: List<Song>) {
        insertSongs(queue.size, songs)
    }

    fun addNext(songs: List<Song>) {
        // If the current song is not in the queue, nothing is inserted.
        indexOfSong(currentSong)?.let {
            insertSongs(it, songs)
        }
    }

    fun removeFromQueue(song: Song) {
        // The presence check matches by id, while queue.remove uses Song's equality; the stored
        // row is deleted by id.
        indexOfSong(song)?.let {
            queue.remove(song)
            WebQueueDb.removeSong(context, song.id)
            queueSubject.onNext(queue)
            sendAction("premium.music.player.sd.downloader.action.update_queue", false)
        }
    }

    /**
     * Returns the first position whose id matches, or null if there is none.
     */
    fun indexOfSong(song: Song): Int? {
        queue.forEachIndexed { index, value ->
            if (value.id == song.id) {
                return index
            }
        }
        return null
    }

    fun insertSongs(index: Int, songs: List<Song>) {
        // Songs go after the given position: with 3 songs and index 1 they start at position 2. An
        // index at or past the end appends them.
        if (index < queue.size) {
            queue.addAll(index + 1, songs)
        } else {
            queue.addAll(songs)
        }
        // Emits the same list instance, which the init subscriber replaces with a copy. The queue
        // is then saved and the service is told to reload it.
        queueSubject.onNext(queue)
        WebQueueDb.saveQueue(context, queue)
        sendAction("premium.music.player.sd.downloader.action.update_queue", false)
    }

}
