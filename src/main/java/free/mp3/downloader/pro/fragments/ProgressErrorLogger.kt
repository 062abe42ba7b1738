/*
 * The onError handler for the progress subscription in MiniNowPlayingFragment; it prints each
 * throwable's stack trace.
 */
package free.mp3.downloader.pro.fragments

import io.reactivex.functions.Consumer

internal object ProgressErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        logError(throwable)
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
