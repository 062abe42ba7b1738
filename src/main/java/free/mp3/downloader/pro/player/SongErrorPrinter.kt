package free.mp3.downloader.pro.player

import io.reactivex.functions.Consumer

/**
 * Rx error consumer that prints the stack trace of each Throwable it receives.
 */
object SongErrorPrinter : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
