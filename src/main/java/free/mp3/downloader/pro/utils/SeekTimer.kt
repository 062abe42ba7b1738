/*
 * A background thread adds 1 to an observable position about once a second while playing is set;
 * stopTimer pauses it without ending the thread.
 */
package free.mp3.downloader.pro.utils

import androidx.databinding.ObservableInt

class SeekTimer(position: ObservableInt) : Thread() {
    @Volatile private var position = position
    @Volatile private var playing = false
    @Volatile private var running = false
    override fun run() {
        while (running) {
            synchronized(this) {
                if (playing) {
                    val currentPosition = position.get()
                    position.set(currentPosition + 1)
                }
            }
            sleep(1_000)
        }
    }

    @Synchronized
    fun startTimer() {
        // The state is NEW only before the first start, so later calls just resume and never start
        // the thread twice, which would throw.
        if (!playing && state == Thread.State.NEW) {
            running = true
            name = "seek_thread"
            start()
        }
        playing = true
    }

    @Synchronized
    fun stopTimer() {
        playing = false
    }


}
