/*
 * Runs a foreground Android service that takes song lists from start intents, downloads them and
 * keeps one progress notification current. onStartCommand adds songs to songsInQueue. processQueue
 * moves each song into songsProgress at 0% and passes its download to a task. addToMediaStore
 * finishes a song by registering the file with the media scanner, the song database and, if one is
 * set, a playlist. songsProgress is shared between threads under synchronized on the service; it
 * drives the notification text and decides when the notification is removed. Finished songs join a
 * playlist only if its id arrives through its own action.
 */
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
import io.reactivex.schedulers.Schedulers

import premium.music.player.sd.downloader.R
import timber.log.Timber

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
    /**
     * Songs received but not yet passed to a download task; processQueue empties it each time it
     * runs.
     */
    private val songsInQueue = ArrayList<Song>()
    /**
     * Percent done per song, 0 to 100. A song stays here from hand-off until addToMediaStore
     * removes it, so the size counts songs still in progress. Read and written under synchronized
     * on the service.
     */
    private val songsProgress = Hashtable<Song, Int>()
    /**
     * Songs waiting to be added to the playlist in playlistId. Each is removed once added, and
     * playlistId goes back to -1 when none remain.
     */
    private val playlistSongs = ArrayList<Song>()
    /**
     * -1 means no playlist; addToMediaStore adds songs only when this is 0 or more.
     */
    private var playlistId = -1L
    private val lock = Object()
    private lateinit var preference: AppPreferences

    /**
     * accentColor and stopIntent are set before startForegroundNotification because the first
     * notification uses both.
     */
    override fun onCreate() {
        super.onCreate()
        accentColor = AppUtils.themeColor(
            this,
            android.support.v7.preference.R.attr.colorPrimary,
            Color.DKGRAY
        )
        // The delete intent of each notification built here: a broadcast with the same close
        // action string that onStartCommand handles. FLAG_ONE_SHOT lets it be sent only once.
        stopIntent = PendingIntent.getBroadcast(
            applicationContext,
            102,
            Intent("premium.music.player.sd.downloader.service.action.close").setPackage(packageName),
            PendingIntent.FLAG_ONE_SHOT
        )
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        startForegroundNotification()
        preference = AppPreferences.getInstance(this)
    }

    private fun startForegroundNotification() {
        try {
            // Id 505 is shared by the start, progress and cancel calls, so each new notification
            // replaces the previous one. Exceptions are printed, not thrown, so a failure here
            // does not stop onCreate or the queue action.
            startForeground(505, createStartNotification())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null intent or action does nothing. Every case ends in the base class result.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.action != null) {
            when (intent.action) {
                "premium.music.player.sd.downloader.service.set.queue" -> {
                    val songs =
                        intent.getParcelableArrayListExtra<Song>("premium.music.player.sd.downloader.service.set.queue.val")
                    // A missing or empty list is ignored, so no notification is raised for it.
                    if (songs != null && songs.isNotEmpty()) {
                        startForegroundNotification()
                        Timber.d("ACTION_SET_QUEUE_VAL")
                        enqueueSongs(songs)
                    }
                }
                "premium.music.player.sd.downloader.service.set.playlist.songs" -> {
                    // Reads the same extra key as the queue action. The songs go into
                    // playlistSongs before download so addToMediaStore can match them when they
                    // finish.
                    val songs =
                        intent.getParcelableArrayListExtra<Song>("premium.music.player.sd.downloader.service.set.queue.val")
                    if (songs != null && songs.isNotEmpty()) {
                        Timber.d("ACTION_SET_PLAYLIST_SONGS")
                        playlistSongs.addAll(songs)
                        enqueueSongs(songs)
                    }
                }
                "premium.music.player.sd.downloader.service.set.playlist" -> {
                    Timber.d("ACTION_SET_PLAYLIST")
                    startForegroundNotification()
                    // If the extra is absent the value is -1, which turns off playlist adding.
                    playlistId = intent.getLongExtra("premium.music.player.sd.downloader.service.set.playlist.val", -1L)
                }
                "premium.music.player.sd.downloader.service.action.close" -> {
                    Timber.d("ACTION_CLOSE")
                    hideNotification()
                    stopSelf()
                }
                "premium.music.player.sd.downloader.service.action.clear" -> {
                    // Removes the notification but keeps the service running and leaves the queue
                    // as it is.
                    Timber.d("ACTION_CLOSE")
                    hideNotification()
                }
                else -> {
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Every song given here is handed off at once; this path sets no limit on how many are in
     * progress.
     */
    private fun enqueueSongs(songs: ArrayList<Song>) {
        songsInQueue.addAll(songs)
        processQueue()
    }

    private fun checkQueueState() {
        val size = synchronized(this) { songsProgress.size }
        val isQueueEmpty = synchronized(this) { songsInQueue.isEmpty() }
        // The notification is hidden only once the queue is empty and no song is still in
        // progress. processQueue hands off every queued song, so the limit of 10 only decides
        // whether it is called.
        if (isQueueEmpty && size == 0) {
            hideNotification()
        } else if (size < 10) {
            processQueue()
        }
    }

    /**
     * Each song gets 0 in songsProgress before its task is handed off, so the notification built
     * by that task already counts it. Removing through the iterator empties songsInQueue.
     */
    private fun processQueue() {
        val iterator = songsInQueue.iterator()
        while (iterator.hasNext()) {
            val song = iterator.next()
            synchronized(this) { songsProgress[song] = 0 }
            Timber.d("Add to songsProgress")
            b.b.g.a_2.a().a(Runnable { startDownload(song) })
            iterator.remove()
        }
    }

    /**
     * Raises the notification for this song first, then sets song.url according to its type and
     * calls downloadSong.
     */
    private fun startDownload(song: Song) {
        showDownloadNotification(song)
        Timber.d("startDownload")
        when (song.type) {
            6, 7, 10 -> {
                // With the resolver off, the URL comes through the callback, which calls
                // downloadSong itself. The return skips the logging and the second downloadSong
                // call below.
                if (!preference.isResolverEnabled()) {
                    UrlFetcher(this).fetch(song, object : UrlFetcher.UrlCallback {
                        override fun onUrlReady(url: String) {
                            song.url = url
                            downloadSong(song)
                        }
                    })
                    return
                }
                // With the resolver on, the URL is replaced from webId before falling through to
                // the download.
                song.url = StreamUrlResolver.resolve(
                    song.webId
                )
            }
            // Type 8 calls ExternalPlayer.play and then still downloads like any other type. All
            // other types keep song.url as given.
            8 -> ExternalPlayer.play(song)
        }
        Answers.getInstance().logCustom(CustomEvent("startDownload3").putCustomAttribute("Song", AppUtils.safeUrl(song.url)))
        downloadSong(song)
    }

    private fun hideNotification() {
        runLocked {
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

    private fun addToMediaStore(song: Song) {
        MediaScannerConnection.scanFile(this, arrayOf(song.url), null) { uriPath: String?, uri: Uri? ->
            val id = (uri?.lastPathSegment)?.toLong() ?: -1L
            // Database and media store writes run on the io scheduler, not on the scan callback's
            // thread.
            Schedulers.io().scheduleDirect(Runnable {

                // A positive scanned id updates the existing row. Otherwise the song is inserted,
                // and its metadata is saved only if the insert returns a positive id.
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

                if (song.id > 0 && playlistId >= 0 && playlistSongs.contains(song)) {
                    // Copied before the lock because removing the last playlist song resets
                    // playlistId to -1, while this song still needs the old id.
                    val songPlaylistId = playlistId

                    synchronized(this) {
                        playlistSongs.remove(song)
                        Timber.d("remove playlistSongs %s", song.title)

                        if (playlistSongs.isEmpty()) {
                            playlistId = -1L
                        }
                    }
                    Timber.d("add to Playlist ")
                    PlaylistSongs.add(this, song.id, songPlaylistId)
                }

                updateNotification(song, 100)
                // The notification above wrote the song back into songsProgress; it is done now.
                synchronized(this@DownloadService) { songsProgress.remove(song) }

                AppEventBus.getInstance().post(true)

                Answers.getInstance().logCustom(CustomEvent("addToMedia5").putCustomAttribute("Song", AppUtils.formatEventValue(song.url)))

                // Both collections are checked together, so the notification stays while any song
                // is waiting or downloading.
                val isQueueEmpty = synchronized(this@DownloadService) { songsInQueue.isEmpty() && songsProgress.isEmpty() }
                if (isQueueEmpty) {
                    hideNotification()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the notification if the service is destroyed while songs are still in progress.
        hideNotification()
    }

    private fun createStartNotification(): Notification {
        // On Android 8.0 and later a notification must belong to a channel, so the channel is
        // created before the builder uses its id.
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

    /**
     * Writes percentage into songsProgress, then takes the first entry the Hashtable iterator
     * returns as the headline song. Hashtable order follows hashing, not insertion, so the
     * headline can be a different song from the one passed in.
     */
    private fun buildProgressNotification(song: Song, percentage: Int): Notification {
        return synchronized(this@DownloadService) {
            songsProgress[song] = percentage

            //only show first as current
            var currentSong = song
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
            // Each entry after the headline adds one line, and the loop stops once count passes
            // 10, so at most 11 lines follow. With 3 songs: 1 headline and 2 lines.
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

            // Number of songs beyond ten. With 15 in progress the summary shows 5; with 10 or
            // fewer there is no summary.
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

            // With more than one song the subtext shows the total count; otherwise it uses the
            // single-download text.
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
            // The title uses the percentage of the song passed in, not the headline song's. 100
            // shows the downloaded title.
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

    /**
     * Binding is not supported; the service is driven only by start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

}
