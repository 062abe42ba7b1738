package log.util

import android.util.Log

/**
 * The app's small static logger: messages go to logcat under one tag.
 */
object Logger {

    private const val TAG = "MusicApp"

    fun log(message: String?) {
        Log.d(TAG, message ?: "null")
    }

    fun error(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }
}
