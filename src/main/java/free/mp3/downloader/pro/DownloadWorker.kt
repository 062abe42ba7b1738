/*
 * Downloads one song's audio over HTTP into the user's save folder as a WorkManager job and shows
 * its progress in a notification whose id is the song's hash code. doWork reads the song and
 * optional playlist from the input data, posts a 0% notification and fills in the audio link for
 * some song types. It then calls downloadSong, which streams the bytes into a plain file or a
 * document-tree entry and, on success, passes the song to addToMediaStore. Every notification post
 * and cancel goes through runLocked on the one shared lock. The job reports success only when
 * downloadSong returns true; each failure path cancels the notification and returns failure, so
 * WorkManager does not run it again.
 */
package free.mp3.downloader.pro

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.documentfile.provider.DocumentFile
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.gson.Gson
import free.mp3.downloader.pro.helpers.ConvertToMp3
import free.mp3.downloader.pro.helpers.DownloadHelper
import free.mp3.downloader.pro.helpers.PlaylistHelper
import free.mp3.downloader.pro.helpers.SongHelper
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.search.SoundCloudSearch
import free.mp3.downloader.pro.ui.main.MainActivity
import free.mp3.downloader.pro.utils.AppUtils
import premium.music.player.sd.downloader.R
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads one song that DownloadHelper enqueued (its JSON under LOAD_SONG) into the save folder,
 * adds it to the media store and, when a PLAYLIST_ID came with it, to that playlist.
 */
class DownloadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * Used only to look up and create the channel on Android O and later; the notifications
     * themselves are posted through NotificationManagerCompat.
     */
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val preference = AppPreferences.getInstance(context)
    /**
     * Shared by every notify and cancel call, so progress posts and the final cancel never
     * interleave.
     */
    private val lock = Object()

    override fun doWork(): Result {
        val song = Gson().fromJson(inputData.getString("free.mp3.downloader.pro.LOAD_SONG"), Song::class.java)
        // -1 means no playlist; addToMediaStore checks playlistId >= 0, so an id of 0 still counts
        // as a playlist.
        val playlistId = inputData.getLong("free.mp3.downloader.pro.PLAYLIST_ID", -1L)
        // Posted before the link is resolved, so the download shows at 0% while the network
        // lookups below run.
        showDownloadNotification(song)
        // web songs get their audio link as the player gets it
        when (song.type) {
            6, 7, 10 -> ConvertToMp3.injectDownloadLink(song)
            8 -> SoundCloudSearch.resolveMp3Url(song)
        }
        Answers.getInstance().logCustom(CustomEvent("startDownload3").putCustomAttribute("Song", AppUtils.firstChars(song.url.getValue())))
        return if (downloadSong(song, playlistId)) Result.success() else Result.failure()
    }

    private fun hideNotification(song: Song) {
        runLocked {
            NotificationManagerCompat.from(applicationContext).cancel(song.hashCode())
        }
    }

    /**
     * Notify and cancel both key on song.hashCode() as it is when they run, so a cancel only
     * removes the notification if the song hashes as it did when that notification was posted.
     */
    private fun updateNotification(song: Song, progress: Int) {
        runLocked {
            NotificationManagerCompat.from(applicationContext)
                .notify(song.hashCode(), buildProgressNotification(song, progress))
        }
    }

    private fun showDownloadNotification(song: Song) {
        updateNotification(song, 0)
    }

    /**
     * All notification calls are serialized on one lock. Exceptions are swallowed
     * so a notification failure never aborts a download.
     */
    private fun runLocked(action: () -> Unit) {
        synchronized(lock) {
            try {
                action()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun downloadSong(song: Song, playlistId: Long): Boolean {
        try {
            Timber.d("downloadSong %s", song.url)
            val url = URL(song.url.getValue())

            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
            )
            // HttpURLConnection follows redirects only within the same protocol; a redirect from
            // http to https ends up as a response that is not the audio.
            urlConnection.instanceFollowRedirects = true
            urlConnection.connectTimeout = 30000
            urlConnection.connect()

            // unknown length: progress is measured against an assumed size
            val max: Float
            val fileSize = urlConnection.contentLength
            // With a known length of 4,000,000 bytes, progress reaches 25 after 1,000,000 bytes.
            // With no length, 2,500,000 bytes also give 25, and the figure keeps rising past 100
            // once more than 10,000,000 bytes arrive.
            max = if (fileSize <= 0) {
                10_000_000f
            } else {
                fileSize.toFloat()
            }
            val inputStream = urlConnection.inputStream.buffered(8192)

            var output: OutputStream? = null
            // Runs of / [ ] . { \ } | " ' : are removed, so "A.B: Live" becomes "AB Live". The
            // song itself is changed, so the file name, the notification text and the media store
            // entry all use the cleaned title.
            song.title = song.title.replace(Regex("[/\\[\\].{\\\\}|\"':]+"), "").trim()

            // the save folder is a picked document tree or a plain path
            val savePath = preference.getDefaultSavePath()
            val path =
                if (savePath.isEmpty()) Environment.getExternalStorageDirectory().path
                else if (savePath.startsWith("content://")) AppUtils.toStoragePath(savePath) else savePath

            val extension: String
            val mimeType: String

            // Links on the googlevideo.com host are saved as m4a with an audio/mp4 type; every
            // other link is saved as mp3.
            if (!url.toString().contains("googlevideo.com")) {
                extension = ".mp3"
                mimeType = "audio/mpeg"
            } else {
                extension = ".m4a"
                mimeType = "audio/mp4"
            }

            var downloadPath = path
            if (downloadPath.last() != '/') {
                downloadPath += '/'
            }

            Timber.d("downloadPath $downloadPath")

            val fileTarget = File(downloadPath + song.title + extension)
            Timber.d("FILE " + fileTarget.absolutePath)
            try {
                // createNewFile returns false when a file of that name already exists, so an
                // existing file is not overwritten and the document tree is tried instead.
                if (fileTarget.createNewFile()) {
                    output = FileOutputStream(fileTarget)
                } else {
                    throw IOException()
                }
            } catch (e: IOException) {
                // fall back to the storage tree picked by the user
                val folder = DocumentFile.fromTreeUri(applicationContext, Uri.parse(savePath))
                // createFile can return null, and folder is null when the tree URI cannot be read;
                // either way output stays null and the check below ends the download.
                val file = folder?.createFile(mimeType, song.title + extension)
                if (file != null) {
                    output = applicationContext.contentResolver.openOutputStream(file.uri)
                }
            }
            // From here on the song's local url is the file path, even when the output went to the
            // document tree.
            song.url.local = fileTarget.absolutePath

            // No writable target: the song is dropped without going through the catch block.
            if (output == null) {
                Timber.d("output is null ")
                inputStream.close()
                AppUtils.showLongToast(applicationContext, "Error: please reselect download storage")
                hideNotification(song)
                return false
            }
            Timber.d("start download from input ")
            val data = ByteArray(1024)
            var total = 0f
            // Starts at 1 only so the loop is entered; read returns -1 at the end of the stream,
            // and a zero-byte read just loops again.
            var count = 1
            var prev = 0
            while (count != -1) {
                count = inputStream.read(data)
                if (count > 0) {
                    total += count.toFloat()
                    val progress = (total / max * 100.0f).toInt()

                    output.write(data, 0, count)

                    // Only a rise in the whole percentage posts a notification, so a download of
                    // known length posts at most about 100 updates.
                    if (progress > prev) {
                        prev = progress
                        updateNotification(song, progress)
                    }
                }
            }
            Timber.d("addToMedia ")
            // The stream is flushed and closed before the media store is told about the file, so
            // the entry points at the complete file.
            output.flush()
            output.close()
            inputStream.close()
            // before addToMediaStore, which gives the song its media id and so another notification id
            updateNotification(song, 100)
            addToMediaStore(song, playlistId)
            Answers.getInstance().logCustom(CustomEvent("endDownload5").putCustomAttribute("Song", AppUtils.firstChars(song.url.local)))
            return true

        } catch (e: Exception) {
            Timber.e(e)
            AppUtils.showLongToast(applicationContext, "Error: " + e.message)
            // Whatever text reaches AppUtils.firstChars is the value that gets logged.
            Answers.getInstance().logCustom(CustomEvent("errorDownload5").putCustomAttribute("message", AppUtils.firstChars(e.message ?: "" + song.url)))
            hideNotification(song)
            return false
        }
    }

    private fun addToMediaStore(song: Song, playlistId: Long) {
        // addToMedia returns the new media id; an id that is not positive skips the art and
        // playlist steps, but the download still counts as a success.
        song.id = SongHelper.addToMedia(applicationContext, song)
        if (song.id > 0) {
            // the art is saved beside the song, so the album shows it offline
            DownloadHelper.downloadArt(applicationContext, song)
            SongHelper.updateArt(applicationContext, song)
            // songs of a downloaded playlist join the playlist made for them
            if (playlistId >= 0) {
                Timber.d("add to Playlist ")
                PlaylistHelper.addTo(applicationContext, song.id, playlistId)
            }
        }
    }

    private fun buildProgressNotification(song: Song, percentage: Int): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every progress update; createNotificationChannel only creates the channel
            // when the lookup finds none.
            createNotificationChannel()
        }

        val builder = NotificationCompat.Builder(applicationContext, "premium.music.player.sd.downloader.MUSIC_CHANNEL_ID")

        builder.setColor(AppUtils.getThemePrimaryColor(applicationContext))
            .setSmallIcon(R.drawable.ic_status_download)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setContentIntent(createContentIntent())
            .setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.drawable.download_bitmap))
            .setProgress(100, percentage, false)

        builder.setSubText(
            applicationContext.getString(R.string.subtext_downloading_single_notification)
        )

        if (song.artist.isEmpty()) {
            builder.setContentText(song.title)
        } else {
            builder.setContentText(applicationContext.getString(R.string.song_name_artist_join, song.artist, song.title))
        }
        // At exactly 100 the title switches to the downloaded text; on success the notification is
        // not cancelled, so it stays in that finished state.
        builder.setContentTitle(
            if (percentage == 100)
                applicationContext.getString(R.string.title_downloaded_notification)
            else
                applicationContext.getString(
                    R.string.title_downloading_notification,
                    percentage
                )
        )

        return builder.build()
    }

    private fun createContentIntent(): PendingIntent {
        val openUI =
            Intent(applicationContext, MainActivity::class.java)
        openUI.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        // Request code 102 with FLAG_UPDATE_CURRENT makes every download notification share one
        // PendingIntent that opens MainActivity in a fresh task.
        return PendingIntent.getActivity(applicationContext, 102, openUI, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val notificationChannel = notificationManager.getNotificationChannel(
            "premium.music.player.sd.downloader.MUSIC_CHANNEL_ID"
        )
        // The channel is only created when it does not exist yet, so its name and description are
        // set once, on the first download.
        if (notificationChannel == null) {
            val channel = NotificationChannel(
                "premium.music.player.sd.downloader.MUSIC_CHANNEL_ID",
                applicationContext.getString(R.string.notification_channel),
                NotificationManager.IMPORTANCE_LOW
            )

            channel.description = applicationContext.getString(R.string.notification_channel_description)
            notificationManager.createNotificationChannel(channel)
        }
    }
}
