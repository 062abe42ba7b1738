package free.mp3.downloader.pro

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.provider.DocumentFile

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent

import free.mp3.downloader.pro.activities.MainActivity
import free.mp3.downloader.pro.data.AppEventBus
import free.mp3.downloader.pro.data.AppPreferences
import free.mp3.downloader.pro.media.ExternalPlayer
import free.mp3.downloader.pro.helpers.MediaStoreWriter
import free.mp3.downloader.pro.helpers.PlaylistSongs
import free.mp3.downloader.pro.helpers.SongDatabase
import free.mp3.downloader.pro.helpers.StreamUrlResolver
import free.mp3.downloader.pro.helpers.UrlFetcher
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.utils.AppUtils

import premium.music.player.sd.downloader.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Hashtable

class DownloadService : Service() {

    companion object;

    private lateinit var notificationManager: NotificationManager
    private lateinit var stopIntent: PendingIntent
    private var accentColor: Int = 0
    private val songsInQueue = ArrayList<Song>()
    private val songsProgress = Hashtable<Song, Int>()
    private val playlistSongs = ArrayList<Song>()
    private var playlistId = -1L
    private val lock = Object()
    private lateinit var preference: AppPreferences

    override fun onCreate() {
        super.onCreate()
        accentColor = AppUtils.themeColor(
            this,
            android.support.v7.preference.R.attr.colorPrimary,
            Color.DKGRAY
        )
        // setPackage limits delivery of the close action to this app. FLAG_ONE_SHOT lets the
        // intent be sent only once.
        stopIntent = PendingIntent.getBroadcast(
            applicationContext,
            102,
            Intent("premium.music.player.sd.downloader.service.action.close").setPackage(packageName),
            PendingIntent.FLAG_ONE_SHOT
        )
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The service goes to the foreground before any download starts. A failure here is only
        // logged, and later download notifications call startForeground again with the same id.
        startForegroundNotification()
        preference = AppPreferences.getInstance(this)
    }

    private fun startForegroundNotification() {
        try {
            startForeground(505, createStartNotification())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.action != null) {
            when (intent.action) {
                "premium.music.player.sd.downloader.service.set.queue" -> {
                    val songs =
                        intent.getParcelableArrayListExtra<Song>("premium.music.player.sd.downloader.service.set.queue.val")
                    if (songs != null && songs.isNotEmpty()) {
                        startForegroundNotification()
                        d.a.a_2.a("ACTION_SET_QUEUE_VAL")
                        enqueueSongs(songs)
                    }
                }
                "premium.music.player.sd.downloader.service.set.playlist.songs" -> {
                    val songs =
                        intent.getParcelableArrayListExtra<Song>("premium.music.player.sd.downloader.service.set.queue.val")
                    if (songs != null && songs.isNotEmpty()) {
                        d.a.a_2.a("ACTION_SET_PLAYLIST_SONGS")
                        // The songs are recorded before being queued so the media-store step can
                        // recognize them as playlist members.
                        playlistSongs.addAll(songs)
                        enqueueSongs(songs)
                    }
                }
                "premium.music.player.sd.downloader.service.set.playlist" -> {
                    d.a.a_2.a("ACTION_SET_PLAYLIST")
                    startForegroundNotification()
                    playlistId = intent.getLongExtra("premium.music.player.sd.downloader.service.set.playlist.val", -1L)
                }
                "premium.music.player.sd.downloader.service.action.close" -> {
                    d.a.a_2.a("ACTION_CLOSE")
                    hideNotification()
                    stopSelf()
                }
                "premium.music.player.sd.downloader.service.action.clear" -> {
                    // Unlike close, this only removes the notification and leaves the service
                    // running.
                    d.a.a_2.a("ACTION_CLOSE")
                    hideNotification()
                }
                else -> {
                }
            }
        }
        // The base implementation returns START_STICKY. A restart then delivers a null intent,
        // which the check above ignores.
        return super.onStartCommand(intent, flags, startId)
    }

    private fun enqueueSongs(songs: ArrayList<Song>) {
        songsInQueue.addAll(songs)
        processQueue()
    }

    private fun checkQueueState() {
        val size = synchronized(this) { songsProgress.size }
        val isQueueEmpty = synchronized(this) { songsInQueue.isEmpty() }
        // An empty queue hides the notification even if other songs are still in progress.
        // processQueue hands off every queued song, so the limit of 10 only decides whether it is
        // called.
        if (isQueueEmpty) {
            hideNotification()
        } else if (size < 10) {
            processQueue()
        }
    }

    private fun processQueue() {
        val iterator = songsInQueue.iterator()
        while (iterator.hasNext()) {
            val song = iterator.next()
            // The 0% entry is recorded before the task runs, so the notification counts songs that
            // have not started yet.
            synchronized(this) { songsProgress[song] = 0 }
            d.a.a_2.a("Add to songsProgress")
            b.b.g.a_2.a().a(Runnable { startDownload(song) })
            iterator.remove()
        }
    }

    private fun startDownload(song: Song) {
        showDownloadNotification(song)
        d.a.a_2.a("startDownload")
        when (song.type) {
            6, 7, 10 -> {
                // With the resolver disabled, the URL arrives asynchronously and downloadSong runs
                // from the callback. The return keeps the old URL from being downloaded as well.
                // With it enabled, the URL is resolved synchronously on this worker thread.
                if (!preference.isResolverEnabled()) {
                    UrlFetcher(this).fetch(song, object : UrlFetcher.UrlCallback {
                        override fun onUrlReady(url: String) {
                            song.url = url
                            downloadSong(song)
                        }
                    })
                    return
                }
                song.url = StreamUrlResolver.resolve(
                    song.webId
                )
            }
            // Type 8 songs are handed to the external player and then still downloaded.
            8 -> ExternalPlayer.play(song)
        }
        Answers.getInstance().logCustom(CustomEvent("startDownload3").putCustomAttribute("Song", AppUtils.safeUrl(song.url)))
        downloadSong(song)
    }

    private fun hideNotification() {
        runLocked {
            // One notification id is shared by the start, progress and done states, so cancelling
            // it removes all of them.
            stopForeground(true)
            NotificationManagerCompat.from(this@DownloadService).cancel(505)
        }
    }

    private fun updateNotification(song: Song, progress: Int) {
        runLocked {
            NotificationManagerCompat.from(this@DownloadService)
                .notify(505, buildProgressNotification(song, progress))
        }
    }

    private fun showDownloadNotification(song: Song) {
        runLocked { startForeground(505, buildProgressNotification(song, 0)) }
    }

    /**
     * All notification and foreground calls are serialized on one lock. Exceptions are swallowed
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

    fun downloadSong(song: Song) {
        try {
            d.a.a_2.a("downloadSong %s", song.url)
            val url = URL(song.url)

            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
            )
            // HttpURLConnection does not follow redirects that change protocol, such as http to
            // https.
            urlConnection.instanceFollowRedirects = true
            urlConnection.connectTimeout = 30000
            urlConnection.connect()

            // unknown length: progress is measured against an assumed size
            val max: Float
            val fileSize = urlConnection.contentLength
            // When the server sends no length, 10,000,000 bytes is assumed. A 15,000,000-byte body
            // then reports up to 150%.
            max = if (fileSize <= 0) {
                10_000_000f
            } else {
                fileSize.toFloat()
            }
            val inputStream = urlConnection.inputStream.buffered(8192)

            var output: OutputStream? = null
            // Characters that would split or break a file name are stripped. This rewrites
            // song.title itself, so the notification and media-store steps see the cleaned title.
            song.title = song.title.replace(Regex("[/\\[\\].{\\\\}|\"':]+"), "").trim()

            val path =
                if (preference.getDownloadPath().isEmpty()) Environment.getExternalStorageDirectory().path else AppUtils.toFilePath(
                    preference.getDownloadPath()
                )

            val mime: String
            val type: String

            // The extension and MIME type come only from the URL host. A stream-host URL gives
            // .m4a / audio/mp4, and anything else gives .mp3 / audio/mpeg.
            if (!song.url.contains("googlevideo.com")) {
                mime = ".mp3"
                type = "audio/mpeg"
            } else {
                mime = ".m4a"
                type = "audio/mp4"
            }

            var downloadPath = path
            if (downloadPath.last() != '/') {
                downloadPath += '/'
            }

            d.a.a_2.a("downloadPath $downloadPath")

            d.a.a_2.a("mPreference.downloadPath %s", preference.getDownloadPath())

            val fileTarget = File(downloadPath + song.title + mime)
            d.a.a_2.a("FILE " + fileTarget.absolutePath)
            try {
                // createNewFile returns false when the name already exists. That is turned into an
                // IOException so the document-tree fallback is tried as well.
                if (fileTarget.createNewFile()) {
                    output = FileOutputStream(fileTarget)
                } else {
                    throw IOException()
                }
            } catch (e: IOException) {
                // fall back to the storage tree picked by the user
                val folder = DocumentFile.fromTreeUri(this, Uri.parse(preference.getDownloadPath()))
                val file = folder?.createFile(type, song.title + mime)
                if (file != null) {
                    output = contentResolver.openOutputStream(file.uri)
                }
            }
            // From here on song.url holds the local path, even when the output went to the
            // document tree. An exception after this line reaches the catch block with that path,
            // not the stream URL.
            song.url = fileTarget.absolutePath

            // No writable target: the song is dropped from progress without going through the
            // catch block, so none of the URL retries apply.
            if (output == null) {
                d.a.a_2.a("output is null ")
                inputStream.close()
                b.b.a.b.a_2.a().a(Runnable {
                    AppUtils.showToast(
                        this,
                        "Error: please reselect download storage"
                    )
                })
                synchronized(this) { songsProgress.remove(song) }
                checkQueueState()
                return
            }
            d.a.a_2.a("start download from input ")
            val data = ByteArray(1024)
            var total = 0f
            var count = 1
            var prev = 0
            while (count != -1) {
                count = inputStream.read(data)
                if (count > 0) {
                    total += count.toFloat()
                    // For example, 2,500,000 bytes read of an assumed 10,000,000 gives 25.
                    val progress = (total / max * 100.0f).toInt()

                    output.write(data, 0, count)

                    // The notification is refreshed only when the whole percentage rises. For a
                    // known length that is at most about 100 updates.
                    if (progress > prev) {
                        prev = progress
                        updateNotification(song, progress)
                    }
                }
            }
            d.a.a_2.a("addToMedia ")
            output.flush()
            output.close()
            inputStream.close()
            addToMediaStore(song)
            b.b.a.b.a_2.a().a(Runnable {

                updateNotification(song, 100)

                synchronized(this) { songsProgress.remove(song) }

                checkQueueState()

            })
            Answers.getInstance().logCustom(CustomEvent("endDownload5").putCustomAttribute("Song", AppUtils.safeUrl(song.url)))

        } catch (e: Exception) {
            d.a.a_2.b(e)
            // Only types 6 and 7 are retried. Each branch switches to the other URL source: the
            // resolver when the fetcher produced a stream-host URL, or the fetcher when the
            // resolver did not. The return skips the error toast and the queue cleanup.
            if (song.type == 6 || song.type == 7) {

                if (!preference.isResolverEnabled()) {
                    val url = song.url.toLowerCase()
                    if (url.contains("googlevideo.com")) {
                        song.url = StreamUrlResolver.resolve(song.webId)
                        downloadSong(song)
                        return
                    }
                }

                if (preference.isResolverEnabled()) {
                    val url = song.url.toLowerCase()
                    if (!url.contains("googlevideo.com")) {
                        UrlFetcher(this).fetch(song, object : UrlFetcher.UrlCallback {
                            override fun onUrlReady(url: String) {
                                song.url = url
                                downloadSong(song)
                            }
                        })
                        return
                    }
                }

            }
            b.b.a.b.a_2.a().a(Runnable {
                AppUtils.showToast(
                    this,
                    "Error: " + e.message
                )
            })
            // `+` binds tighter than `?:`, so this parses as `e.message ?: ("" + song.url)`. The
            // song URL is logged only when the exception has no message.
            Answers.getInstance().logCustom(CustomEvent("errorDownload5").putCustomAttribute("message", AppUtils.safeUrl(e.message ?: "" + song.url)))

            b.b.a.b.a_2.a().a(Runnable {
                updateNotification(song, 100)

                synchronized(this) { songsProgress.remove(song) }

                checkQueueState()

            })
        }
    }

    private fun addToMediaStore(song: Song) {
        MediaScannerConnection.scanFile(this, arrayOf(song.url), null) { uriPath: String?, uri: Uri? ->
            val id = (uri?.lastPathSegment)?.toLong() ?: -1L
            b.b.g.a_2.b().a(Runnable {

                // A positive id means the scanner already has the row, so it is updated. Otherwise
                // the song is inserted first, and metadata is saved only if the insert produced an
                // id.
                if (id > 0) {
                    song.id = id
                    MediaStoreWriter.save(this, song)
                    SongDatabase.update(this, song)
                } else {
                    song.id = SongDatabase.insert(this, song)
                    if (song.id > 0) {
                        MediaStoreWriter.save(this, song)
                        SongDatabase.updateInfo(this, song)
                    }
                }

                // Only songs that arrived through the playlist-songs action and got a positive id
                // are linked, and only while a playlist id is set.
                if (song.id > 0 && playlistId >= 0 && playlistSongs.contains(song)) {

                    synchronized(this) {
                        playlistSongs.remove(song)
                        d.a.a_2.a("remove playlistSongs %s", song.title)

                        if (playlistSongs.isEmpty()) {
                            playlistId = -1L
                        }
                    }
                    d.a.a_2.a("add to Playlist ")
                    PlaylistSongs.add(this, song.id, playlistId)
                }

                updateNotification(song, 100)

                AppEventBus.getInstance().post(true)

                Answers.getInstance().logCustom(CustomEvent("addToMedia5").putCustomAttribute("Song", AppUtils.formatEventValue(song.url)))

                val isQueueEmpty = synchronized(this@DownloadService) { songsInQueue.isEmpty() }
                if (isQueueEmpty) {
                    hideNotification()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideNotification()
    }

    private fun createStartNotification(): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
        val mBuilder =
            NotificationCompat.Builder(this, "premium.music.player.sd.downloader.MUSIC_CHANNEL_ID")
        mBuilder.setContentText("Download start")
        mBuilder.setDeleteIntent(stopIntent)
            .setColor(accentColor)
            .setSmallIcon(R.drawable.ic_status_download)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setContentIntent(createContentIntent())
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.download_bitmap))
        mBuilder.setContentIntent(createContentIntent())
        return mBuilder.build()
    }

    private fun buildProgressNotification(song: Song, percentage: Int): Notification {
        // Building the notification writes the percentage into songsProgress, so every call also
        // records the song as in progress.
        return synchronized(this@DownloadService) {
            songsProgress[song] = percentage

            //only show first as current
            var currentSong = song
            // Hashtable iteration order follows hashing, not insertion, so the "current" song can
            // differ from the one just updated. The same iterator then feeds the queue lines, so
            // the current song is never listed twice.
            val iterator = songsProgress.iterator()
            if (iterator.hasNext()) {
                currentSong = iterator.next().key
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel()
            }

            val mBuilder = NotificationCompat.Builder(this, "premium.music.player.sd.downloader.MUSIC_CHANNEL_ID")
            val bigStyle = NotificationCompat.InboxStyle()

            val bigTitle: StringBuilder = StringBuilder()
                .append(songsProgress[currentSong] ?: percentage)
                .append("% - ")

            if (currentSong.artist.isNotEmpty()) {
                bigTitle.append(currentSong.artist).append(" ")
            }

            bigTitle.append(currentSong.title)

            bigStyle.setBigContentTitle(bigTitle)

            //next in queue
            var count = 0
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val sName = entry.value.toString() + "% - "
                if (!entry.key.artist.isNullOrEmpty()) {
                    bigStyle.addLine(
                        sName + getString(
                            R.string.song_name_artist_join,
                            entry.key.artist,
                            entry.key.title
                        )
                    )
                } else {
                    bigStyle.addLine(sName + entry.key.title)
                }
                count++
                if (count > 10) {
                    break
                }
            }

            // With 15 songs in progress, this gives 15 - 10 = 5 for the summary text. At 10 or
            // fewer, no summary is set.
            val size = songsProgress.size - 10

            if (size > 0) {
                bigStyle.setSummaryText(
                    getString(
                        R.string.summary_downloading_notification,
                        size
                    )
                )
            }
            mBuilder.setStyle(bigStyle)

            mBuilder.setDeleteIntent(stopIntent)
                .setColor(accentColor)
                .setSmallIcon(R.drawable.ic_status_download)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setContentIntent(createContentIntent())
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.download_bitmap))

            if (songsProgress.size > 1) {
                mBuilder.setSubText(
                    getString(
                        R.string.subtext_downloading_queue_notification,
                        songsProgress.size
                    )
                )
            } else {
                mBuilder.setSubText(
                    getString(R.string.subtext_downloading_single_notification)
                )
            }

            if (currentSong.artist.isEmpty()) {
                mBuilder.setContentText(currentSong.title)
            } else {
                mBuilder.setContentText(currentSong.artist + " - " + currentSong.title)
            }
            mBuilder.setContentTitle(
                if (percentage == 100)
                    getString(R.string.title_downloaded_notification)
                else
                    getString(
                        R.string.title_downloading_notification,
                        percentage
                    )
            )

            mBuilder.build()
        }
    }

    private fun createContentIntent(): PendingIntent {
        val openUI =
            Intent(applicationContext, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK replaces any existing task, so opening the
        // notification starts MainActivity fresh.
        openUI.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        return PendingIntent.getActivity(applicationContext, 102, openUI, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val notificationChannel = notificationManager.getNotificationChannel(
            "premium.music.player.sd.downloader.MUSIC_CHANNEL_ID"
        )
        // The channel is created only when missing, so user changes to an existing channel are
        // kept.
        if (notificationChannel == null) {
            val channel = NotificationChannel(
                "premium.music.player.sd.downloader.MUSIC_CHANNEL_ID",
                getString(R.string.notification_channel),
                NotificationManager.IMPORTANCE_LOW
            )

            channel.description = getString(R.string.notification_channel_description)
            notificationManager.createNotificationChannel(channel)
        }
    }
}
