/*
 * Rx error consumer that prints the stack trace of each Throwable it receives.
 */
package free.mp3.downloader.pro.player

import io.reactivex.functions.Consumer

object ErrorPrinter : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
