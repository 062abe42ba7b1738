/*
 * Talks to a backend over HTTP to send a text message, fetch an optional JSON message and read a
 * stop flag.
 */
package free.mp3.downloader.pro.helpers

import android.net.Uri
import com.google.gson.Gson
import free.mp3.downloader.pro.serialize.Message
import free.mp3.downloader.pro.utils.AppUtils

object CheckHelper {

    fun sendMsg(txt: String) {
        val apiUrl = String.format("http://backend.example/sendmsg.php?version=413&message=%s&user=%s", Uri.encode(txt), "")
        AppUtils.fetchTextDefault(apiUrl)
    }

    fun getMsg(): Message? {
        try {
            // The endpoint is requested twice, once to test for a non-empty body and again to
            // parse it, so the two replies can differ. Any parse or network failure returns null.
            if (AppUtils.fetchTextDefault("http://backend.example/getmsg.php?version=413").isNotEmpty()) {
                return Gson().fromJson(AppUtils.fetchTextDefault("http://backend.example/getmsg.php?version=413"), Message::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getStatus(): Boolean {
        val apiUrl = "http://backend.example/status.php?version=413"
        // Any reply other than "stop", after trimming, counts as active. The value 10000 is passed
        // to fetchText.
        return AppUtils.fetchText(apiUrl, 10000).trim() != "stop"
    }
}
