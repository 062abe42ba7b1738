/*
 * Downloads song cover art to local JPEG files and queues song downloads as WorkManager jobs.
 * downloadArt fetches the remote image through Glide, writes it under the app's external files
 * directory and replaces song.art with the local file path. Both sendToDownload variants serialize
 * the song to JSON as input for DownloadWorker. They also log an analytics event without making
 * the caller wait.
 */
package free.mp3.downloader.pro.helpers

import io.reactivex.schedulers.Schedulers
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import timber.log.Timber
import com.google.gson.Gson
import free.mp3.downloader.pro.DownloadWorker
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.utils.AppUtils
import free.mp3.downloader.pro.utils.GlideHelper
import free.mp3.downloader.pro.utils.MusicArtUtils
import premium.music.player.sd.downloader.R
import java.io.File
import java.io.FileOutputStream
import java.util.Vector

/**
 * Mp3 downloads helper
 */
object DownloadHelper {

    fun downloadArt(context: Context, song: Song) {
        song.art = song.art.trim()
        // Art is downloaded unless the user has turned this preference off; it defaults to true.
        if (AppPreferences.getInstance(context).let { it.getBoolean(R.string.pref_key_download_arts, true, it.defaultPrefs) }) {
            if (song.art.isNotEmpty() && song.art.contains("http")) {
                // The "Music Arts" folder under shared external storage is used only when the
                // app-specific directory is null.
                val dirPath = context.getExternalFilesDir(null)?.absolutePath
                        ?: Environment.getExternalStorageDirectory().absolutePath + "/Music Arts"
                val dir = File(dirPath)
                Timber.d("downloadArt %s", dir.absolutePath)
                dir.mkdirs()// Create music arts directory
                // Slashes would create subdirectories, so they become underscores: a title
                // "Rock/Pop " gives "Rock_Pop.jpg". Songs with equal titles write to the same
                // file.
                val artName = song.title.trim().replace('/', '_').replace('\\', '_')
                val artFile = File(dir, "$artName.jpg")
                try {
                    // get() blocks the calling thread until Glide has loaded the bitmap, which is
                    // then written as JPEG at quality 80.
                    FileOutputStream(artFile).use { fileOutputStream ->
                        GlideHelper.with(context)
                                .asBitmap()
                                .load(MusicArtUtils.toGlideUrl(song.art))
                                .submit()
                                .get()
                                .compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream)
                    }
                    // This is reached only after the image is written. On any failure the
                    // exception is printed and song.art keeps the remote URL.
                    song.art = artFile.path
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Synchronized
    fun sendToDownload(song: Song) {
        val workData = Data.Builder()
                .putString("free.mp3.downloader.pro.LOAD_SONG", Gson().toJson(song))
                .build()
        val downloadWork = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                .setInputData(workData)
                .addTag("DownloadWorker" + song.id)
                .build()
        WorkManager.getInstance().enqueue(downloadWork)
        // Analytics logging runs on the IO scheduler, so enqueueing does not wait for it. Only the
        // title as shortened by AppUtils.lastChars is sent.
        Schedulers.io().scheduleDirect { Answers.getInstance().logCustom(CustomEvent("sendToDownload").putCustomAttribute("Song", AppUtils.lastChars(song.title))) }
    }

    @Synchronized
    fun sendToDownload(songs: Vector<Song>, playlistId: Long) {
        // Each song gets its own independent request carrying the same playlist id; an empty
        // vector enqueues and logs nothing.
        for (song in songs) {
            val workData = Data.Builder()
                    .putString("free.mp3.downloader.pro.LOAD_SONG", Gson().toJson(song))
                    .putLong("free.mp3.downloader.pro.PLAYLIST_ID", playlistId)
                    .build()
            val downloadWork = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                    .setInputData(workData)
                    .addTag("DownloadWorker" + song.id)
                    .build()
            WorkManager.getInstance().enqueue(downloadWork)
            Schedulers.io().scheduleDirect { Answers.getInstance().logCustom(CustomEvent("sendToDownload").putCustomAttribute("PLAYLIST", AppUtils.lastChars(song.title))) }
        }
    }

}
