/*
 * Builds and posts a custom media-control notification and turns taps on its buttons back into
 * playback actions. At construction it creates one broadcast PendingIntent per button, each
 * limited to this package, and subscribes to playback.songSubject. Each emitted song has its
 * artwork loaded on the io scheduler, then handleSong stores it on the main thread and posts a
 * rebuilt notification. postNotification hands the notification to playback.onNotification with
 * NOTIFICATION_ID, or cancels it when the state is 1. register must be called before button
 * broadcasts reach onReceive, which maps each action to playback.onAction.
 */
package free.mp3.downloader.pro.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.emptySong
import free.mp3.downloader.pro.player.PlayerService.SessionAction
import free.mp3.downloader.pro.ui.main.MainActivity
import free.mp3.downloader.pro.utils.AppUtils.getThemePrimaryColor
import free.mp3.downloader.pro.utils.MusicArtUtils.loadSongIcon
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R
import timber.log.Timber

class PlaybackNotification(private val context: Context, private val playback: Playback) :
    BroadcastReceiver() {

    /**
     * Tracks whether register has run, so a second register returns null and unregister acts only
     * once.
     */
    private var registered: Boolean = false

    /**
     * Last loaded cover, written on the io thread by loadArtwork and drawn by createNotification
     * on the main thread; null after a failed load.
     */
    private var artwork: Bitmap? = null

    /**
     * Song whose title the notification shows; starts empty and is replaced by handleSong on each
     * emission.
     */
    private var song = emptySong()

    private val color = getThemePrimaryColor(context)

    /**
     * Filled with the five button actions in init and passed to registerReceiver.
     */
    private val filter = IntentFilter()

    private val closeIntent: PendingIntent
    private val pauseIntent: PendingIntent
    private val playIntent: PendingIntent
    private val prevIntent: PendingIntent
    private val nextIntent: PendingIntent

    /**
     * Its inBitmap is pointed at the previous artwork before each load.
     */
    private val bitmapOptions = BitmapFactory.Options()

    /**
     * Holds the songSubject subscription made in init.
     */
    private val disposables = CompositeDisposable()

    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {

        val packageName = context.packageName

        // setPackage makes each button broadcast explicit to this app; FLAG_UPDATE_CURRENT reuses
        // a matching PendingIntent that already exists instead of creating a second one.
        closeIntent = PendingIntent.getBroadcast(
            context, CLOSE_REQUEST,
            Intent(ACTION_STOP).setPackage(packageName),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        filter.addAction(ACTION_NEXT)
        filter.addAction(ACTION_PAUSE)
        filter.addAction(ACTION_PLAY)
        filter.addAction(ACTION_PREV)
        filter.addAction(ACTION_STOP)

        pauseIntent = PendingIntent.getBroadcast(
            context, PAUSE_REQUEST,
            Intent(ACTION_PAUSE).setPackage(packageName),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        playIntent = PendingIntent.getBroadcast(
            context, PLAY_REQUEST,
            Intent(ACTION_PLAY).setPackage(packageName),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        prevIntent = PendingIntent.getBroadcast(
            context, PREV_REQUEST,
            Intent(ACTION_PREV).setPackage(packageName),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        nextIntent = PendingIntent.getBroadcast(
            context, NEXT_REQUEST,
            Intent(ACTION_NEXT).setPackage(packageName),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // BehaviorSubject replays its latest song to this subscriber, so a notification is built
        // at once if a song was already set. An error reaching the subscriber is only printed, and
        // the subscription then receives no further songs.
        disposables.add(playback.songSubject
            .observeOn(Schedulers.io())
            .map { loadArtwork(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::handleSong) { it.printStackTrace() }
        )
    }


    /**
     * Runs on the io scheduler and returns the song unchanged so the next stage still has it;
     * artwork is updated as a side effect. On any exception artwork is cleared, so
     * createNotification leaves the layout's own image in place of a stale cover.
     */
    private fun loadArtwork(song: Song): Song {
        try {
            bitmapOptions.inBitmap = artwork
            artwork = loadSongIcon(context, song)
        } catch (e: Exception) {
            artwork = null
            e.printStackTrace()
        }
        return song
    }

    /**
     * Returns what registerReceiver returns on the first call and null on later calls.
     */
    fun register(context: Context): Intent? {
        try {
            return if (!registered) {
                context.registerReceiver(this, filter)
            } else {
                null
            }
        } finally {
            registered = true
        }
    }

    /**
     * Undoes register; nothing happens when the receiver is not marked registered.
     */
    fun unregister(context: Context) {
        if (registered) {
            registered = false
            context.unregisterReceiver(this)
        }
    }

    /**
     * Builds a fresh notification from the current song, artwork and playback.state on every call;
     * the caller decides whether to show it. On Android O and later the channel is created only if
     * missing, with low importance so updates make no sound.
     */
    fun createNotification(): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(MUSIC_CHANNEL_ID) == null) {
                val channel = NotificationChannel(
                    MUSIC_CHANNEL_ID,
                    context.getString(R.string.notification_channel),
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.description = context.getString(R.string.notification_channel_description)
                notificationManager.createNotificationChannel(channel)
            }
        }

        val builder = NotificationCompat.Builder(context, MUSIC_CHANNEL_ID)

        Timber.d("createNotification %s", song.title)


        // Titles longer than 65 characters are cut to their first 65 plus "...", so a 70-character
        // title becomes 68 characters.
        val title = if (song.title.length > 65) {
            StringBuilder().append(song.title.substring(0, 65)).append("...").toString()
        } else {
            song.title
        }


        val notificationLayout = RemoteViews(context.packageName, R.layout.player_notification)
        notificationLayout.setTextViewText(R.id.title, title)

        // Tapping the body opens MainActivity; CLEAR_TASK together with NEW_TASK clears the
        // existing task before the activity starts.
        val actionValue = Intent(context, MainActivity::class.java)
        actionValue.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        val value = PendingIntent.getActivity(
            context,
            VALUE_REQUEST,
            actionValue,
            PendingIntent.FLAG_UPDATE_CURRENT
        )


        notificationLayout.setOnClickPendingIntent(R.id.root, value)
        notificationLayout.setOnClickPendingIntent(R.id.prev, prevIntent)
        notificationLayout.setOnClickPendingIntent(R.id.next, nextIntent)

        // state 3 means the player is playing
        val isPlaying = playback.state == 3
        // The play button swaps both its icon and the broadcast it sends, so one tap always does
        // the opposite of the current state.
        if (isPlaying) {
            notificationLayout.setOnClickPendingIntent(R.id.play, pauseIntent)
            notificationLayout.setImageViewResource(R.id.play, R.drawable.exo_notification_pause)

        } else {
            notificationLayout.setOnClickPendingIntent(R.id.play, playIntent)
            notificationLayout.setImageViewResource(R.id.play, R.drawable.exo_notification_play)
        }

        notificationLayout.setOnClickPendingIntent(R.id.close, closeIntent)
        artwork?.let {
            notificationLayout.setImageViewBitmap(R.id.art, it)
        }

        // setOnlyAlertOnce keeps repeated posts under the same id from alerting again.
        builder.setSmallIcon(R.drawable.music_note)
            .setColor(color)
            .setContent(notificationLayout)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)

        return builder.build()
    }

    /**
     * Close sends STATE_STOPPED through onAction before calling onStop; the other buttons send one
     * SessionAction each. A null action is ignored, and unknown actions are only logged.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("onReceive %s", intent.action)
        when (intent.action) {
            ACTION_STOP -> {
                Timber.d(" ACTION_STOP ")
                playback.onAction(PlaybackStateCompat.STATE_STOPPED)
                playback.onStop()
            }
            ACTION_PAUSE -> playback.onAction(SessionAction.PAUSE)
            ACTION_PLAY -> playback.onAction(SessionAction.PLAY)
            ACTION_NEXT -> playback.onAction(SessionAction.NEXT)
            ACTION_PREV -> playback.onAction(SessionAction.PREV)
            null -> Unit
            else -> {
                Timber.d("Unknown intent ignored. Action=${intent.action}")
            }
        }
    }

    /**
     * Always defers to the main thread, so it may be called from any thread; playback.state is
     * read when the task runs, not when it is scheduled.
     */
    fun postNotification() {
        AndroidSchedulers.mainThread().scheduleDirect {
            // state 1 means playback has been stopped
            if (playback.state != 1) {
                playback.onNotification(NOTIFICATION_ID, createNotification())
            } else {
                stopNotification()
            }
        }
    }

    /**
     * Called by postNotification once playback is stopped; it removes whatever is shown under
     * NOTIFICATION_ID.
     */
    fun stopNotification() {
        Timber.d("stopNotification")
        notificationManager.cancel(NOTIFICATION_ID)
        playback.onNotificationDismiss(true)
    }

    /**
     * Runs on the main thread after loadArtwork, so the rebuilt notification already carries the
     * matching cover.
     */
    private fun handleSong(song: Song) {
        this.song = song
        Timber.d("handleSong ${song.title} ")
        Timber.d("art " + song.art)
        Timber.d("icon " + song.icon)
        postNotification()
    }

    companion object {
        const val ACTION_PAUSE = "premium.music.player.sd.downloader.pause"
        const val ACTION_PLAY = "premium.music.player.sd.downloader.play"
        const val ACTION_PREV = "premium.music.player.sd.downloader.prev"
        const val ACTION_STOP = "premium.music.player.sd.downloader.stop"
        const val ACTION_NEXT = "premium.music.player.sd.downloader.next"
        const val MUSIC_CHANNEL_ID = "premium.music.player.sd.downloader.MUSIC_CHANNEL_ID"

        /**
         * Each PendingIntent gets its own request code.
         */
        const val PAUSE_REQUEST = 1995
        const val PLAY_REQUEST = 1996
        const val CLOSE_REQUEST = 1999
        const val PREV_REQUEST = 1997
        const val NEXT_REQUEST = 1998
        const val VALUE_REQUEST = 1994

        /**
         * Passed to onNotification and used by stopNotification's cancel, so both refer to the
         * same notification.
         */
        const val NOTIFICATION_ID = 404
    }
}
