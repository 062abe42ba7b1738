/*
 * Groups stateless helpers that the app calls with a Context or Activity: toasts, permission and
 * Wi-Fi checks, text trimming, a blocking HTTP text fetch, storage-access directory picking, theme
 * and restart helpers, and converting a tree URI into a storage path. No state is kept between
 * calls. Toast helpers hop to the main thread through RxAndroid, so any thread may call them.
 * fetchText blocks for up to its timeout on connect and again on read, and Android rejects network
 * I/O on the main thread.
 */
package free.mp3.downloader.pro.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.audiofx.AudioEffect
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.core.content.ContextCompat

import free.mp3.downloader.pro.ui.settings.GeneralPreferenceFragment

import io.reactivex.android.schedulers.AndroidSchedulers

import java.net.HttpURLConnection
import java.net.URL

import premium.music.player.sd.downloader.R

object AppUtils {
fun randomMusicExample(context: Context): String {
    val examples = context.resources.getStringArray(R.array.DT_music_examples)
    // The index ranges from 0 to size - 1. A single-entry array always gives index 0.
    return examples[(Math.random() * examples.size).toInt()]
}

fun showLongToast(context: Context, message: String) {
    // Toast needs a Looper thread, so the call is posted to the main looper instead of running on
    // the caller's thread.
    AndroidSchedulers.mainThread().scheduleDirect {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}

fun showShortToast(context: Context, message: String) {
    AndroidSchedulers.mainThread().scheduleDirect {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

fun hasStoragePermission(context: Context): Boolean {
    // Below API 23 permissions are granted at install time, so no runtime check is made.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true else {
        val permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        (permissionCheck == PackageManager.PERMISSION_GRANTED)
    }
}

fun lastChars(text: String): String {
    // Texts shorter than 100 characters come back unchanged; a 250-character text gives its
    // characters 150 to 249.
    return if(text.length < 100) text else text.substring(text.length - 100, text.length)
}

fun firstChars(text: String): String {
    return if(text.length < 100) text else text.substring(0, 100)
}

fun fetchTextDefault(link: String): String {
    // The 30000 ms limit applies separately to connecting and to reading.
    return fetchText(link, 30000)
}

fun fetchText(link: String, responseTimeoutMs: Int): String {
    return try {
        @Suppress("BlockingMethodInNonBlockingContext")
        val url = URL(link)
        val conn = url.openConnection() as HttpURLConnection
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)" +
                " AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
        conn.requestMethod = "GET"
        conn.connectTimeout = responseTimeoutMs
        conn.readTimeout = responseTimeoutMs
        conn.instanceFollowRedirects = true

        // use closes the reader after readText; an HTTP error status makes inputStream throw,
        // which the catch below handles.
        conn.inputStream.bufferedReader().use { it.readText() }

    } catch (e: Exception){
        e.printStackTrace()
        ""
    }
}

fun openDirectoryPicker(activity: Activity?) {

    // A null activity makes the call a no-op.
    activity?: return

    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
    intent.flags =
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
    // The chosen tree arrives in the activity's onActivityResult under this request code; the
    // persistable flag allows the grant to be kept across restarts.
    activity.startActivityForResult(intent, GeneralPreferenceFragment.SAF_STORAGE_REQUEST_CODE)
}

fun isWifiConnected(context: Context): Boolean {

    val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

    return networkInfo.isConnected

}

fun getThemePrimaryColor(context: Context): Int {
    // Stays 0 if the package lookup fails; DKGRAY is used only when the theme lacks colorPrimary.
    var color = 0
    val packageName = context.packageName
    try {
        val packageContext = context.createPackageContext(packageName, 0)
        val applicationInfo =
                context.packageManager.getApplicationInfo(packageName, 0)
        packageContext.setTheme(applicationInfo.theme)
        // Resolves colorPrimary against the application theme from the manifest, not the calling
        // activity's theme.
        val ta = packageContext.theme.obtainStyledAttributes(intArrayOf(R.attr.colorPrimary))
        color = ta.getColor(0, Color.DKGRAY)
        ta.recycle()
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return color
}

/**
 * Relaunches the app's launch screen in a fresh task and closes [activity], so the main screen
 * starts again from scratch.
 */
fun restartApp(activity: Activity) {
    // Falls back to the calling activity's own class when the package has no launch intent.
    val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: Intent(activity, activity.javaClass)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    activity.startActivity(intent)
    activity.finish()
}

fun audioEffectIntent(audioSessionId: Int): Intent {
    val effects = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
    // The session id ties the system equalizer panel to that playback session.
    effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId)
    return effects
}

/**
 * Converts a tree [uri] (example: "content://com.android.externalstorage
 * .documents/tree/primary:Download") into storage path (example: "/storage/emulated/0/Download/")
 */
fun toStoragePath(uri: String): String {
    val path = Uri.decode(uri)
    return ("/storage/" + path.replace("content://com\\.android\\.[^/]+/tree/".toRegex(), "")
            .replace(":", "/")
            .replace("primary", "emulated/0")
            .replace("downloads", "emulated/0/Download"))
            .let { if(it.last() != '/') "$it/" else it }
}
}
