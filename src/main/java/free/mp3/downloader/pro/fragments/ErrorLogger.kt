/*
 * Prints each received throwable's stack trace; the shared instance serves as an RxJava error
 * consumer.
 */
package free.mp3.downloader.pro.fragments

import io.reactivex.functions.Consumer

internal class ErrorLogger : Consumer<Any> {

    override fun accept(t: Any) {
        logError(t as Throwable)
    }

    fun logError(e: Throwable) {
        e.printStackTrace()
    }

    companion object {
        val instance = ErrorLogger()
    }
}
