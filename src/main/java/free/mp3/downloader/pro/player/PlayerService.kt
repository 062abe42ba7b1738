/*
 * Runs music playback as a foreground service that ties a media session, audio focus, a
 * notification and the app's UI together. Play, pause and skip commands arrive from the media
 * session, from start intents, from audio focus changes and from the injected Playback's
 * callbacks. They all go through dispatchAction, which moves to the main thread, drives
 * MusicPlayer or PlayQueue in handlePlaybackState, then publishes the new state to the session,
 * the notification and a broadcast. The UI hears about changes only through broadcasts to
 * PlayerReceiver, and songs emitted by Playback's songSubject feed both the session metadata and
 * those broadcasts.
 */
package free.mp3.downloader.pro.player

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.os.RemoteException
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.media.session.MediaButtonReceiver

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.manager.store.WebQueueDb
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.ui.main.MainActivity
import free.mp3.downloader.pro.utils.MusicArtUtils
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import timber.log.Timber

import java.util.Date

class PlayerService : Service() {
    private val mQueueManager: PlayQueue by inject()
    private val mNotificationManager: PlaybackNotification by inject()
    private val mPreference: AppPreferences by inject()
    private val mPlayback: Playback by inject()
    private val mPlayer: MusicPlayer by inject()
    private val mHeadsetReceiver: HeadsetReceiver by inject()

    private lateinit var audioManager: AudioManager
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var audioFocusRequest: AudioFocusRequest

    /**
     * Set and cleared by ACTION_BIND and ACTION_UNBIND start intents, since onBind returns null
     * and no real binding exists.
     */
    private var isBound = false
    /**
     * Mirrors whether this service currently holds audio focus; abandonAudioFocus and the focus
     * listener only act when it disagrees with the incoming event, so repeated events cause no
     * repeated calls.
     */
    private var hasAudioFocus = false
    /**
     * Remembers that a focus loss interrupted active playback, so the next focus gain resumes it;
     * a loss while not playing clears it so a later gain stays silent.
     */
    private var resumeAfterFocus = false
    private val disposables = CompositeDisposable()
    /**
     * Transport controls from the session (lock screen, headset, other controllers) become
     * SessionAction codes; onStop is handled as a pause, so the service keeps running.
     */
    private val mediaSessionCallback: MediaSessionCompat.Callback = object : MediaSessionCompat.Callback() {

        override fun onPlay() {
            Timber.d("Session onPlay")
            dispatchAction(SessionAction.PLAY)
        }

        override fun onPause() {
            Timber.d("Session onPause")
            dispatchAction(SessionAction.PAUSE)
        }

        override fun onStop() {
            Timber.d("Session onStop")
            dispatchAction(SessionAction.PAUSE)
        }

        override fun onSkipToNext() {
            Timber.d("Session onSkipToNext")
            dispatchAction(SessionAction.NEXT)
        }

        override fun onSkipToPrevious() {
            Timber.d("Session onSkipToPrevious")
            dispatchAction(SessionAction.PREV)
        }
    }

    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        Timber.d("focusChange $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                Timber.d("AUDIOFOCUS_GAIN")
                // The hasAudioFocus check makes a second gain event, or a gain right after our own
                // granted request, only restore the volume below and not start playback again.
                if (!hasAudioFocus) {
                    hasAudioFocus = true
                    if (resumeAfterFocus) {
                        dispatchAction(SessionAction.PLAY)
                    }
                    mQueueManager.setVolume(1.0f)
                }
            }
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Timber.d("AUDIOFOCUS_LOSS")
                if (hasAudioFocus) {
                    hasAudioFocus = false
                    // Only an interruption during STATE_PLAYING arms the auto-resume; e.g. a phone
                    // call while paused leaves playback paused after the call.
                    if (mPlayback.state == PlaybackStateCompat.STATE_PLAYING) {
                        resumeAfterFocus = true
                        dispatchAction(SessionAction.PAUSE)
                    } else {
                        resumeAfterFocus = false
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                Timber.d("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
                // Ducking halves the volume instead of pausing; the matching gain branches restore
                // it to 1.0.
                mQueueManager.setVolume(.5f)
            }
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, 100 -> {
                Timber.d("AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE")
                mQueueManager.setVolume(1.0f)
            }
        }
    }

    /**
     * Shared builder whose action mask tells controllers which commands this session accepts;
     * dispatchAction only changes its state and position before each build.
     */
    private val stateBuilder = PlaybackStateCompat.Builder().setActions(
            PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_PAUSE or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                    PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_STOP)


    override fun onCreate() {
        super.onCreate()
        // Promotes the service to the foreground before any other setup, since a service started
        // in the foreground must post its notification promptly.
        startForeground(ID_FOREGROUND, mNotificationManager.createNotification())
        Timber.d("onCreate ")
        // Wires Playback's callbacks back into this service: transport actions go through
        // dispatchAction, onPause asks the UI for the storage dialog, and notification show and
        // dismiss map straight onto startForeground and stopForeground.
        mPlayback.onAction = { dispatchAction(it) }
        mPlayback.onPause = { showStorageDialog() }
        mPlayback.onPositionChanged = ::broadcastPosition
        mPlayback.onStop = { stopSelf() }
        mPlayback.onNotification = ::startForeground
        mPlayback.onNotificationDismiss = ::stopForeground
        mPlayback.onDurationChanged = ::updateDuration
        mPlayer.play()
        Timber.d("createSession  ")


        mediaSession = MediaSessionCompat(applicationContext, TAG)
        mediaSession.isActive = true

        // With these flags, media buttons and transport controls reach mediaSessionCallback; the
        // PendingIntents below open MainActivity from the session and route hardware buttons to
        // MediaButtonReceiver.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mediaSession.setCallback(mediaSessionCallback)
        val activityIntent = Intent(applicationContext, MainActivity::class.java)
        val sessionActivity = PendingIntent.getActivity(applicationContext, 0, activityIntent, 0)
        mediaSession.setSessionActivity(sessionActivity)
        val mediaButtonsIntent = Intent(Intent.ACTION_MEDIA_BUTTON, null, applicationContext, MediaButtonReceiver::class.java)
        mediaSession.setMediaButtonReceiver(PendingIntent.getBroadcast(applicationContext, 0, mediaButtonsIntent, 0))

        // audioFocusRequest stays uninitialized below Android O; every use of it sits behind the
        // same version check, and older devices use the listener-based calls instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            audioFocusRequest =
                    AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setOnAudioFocusChangeListener(focusListener)
                            .setAcceptsDelayedFocusGain(false)
                            .setWillPauseWhenDucked(true)
                            .setAudioAttributes(audioAttributes)
                            .build()
        }
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Each song from songSubject is turned into metadata on an io thread, because
        // buildMetadata loads album art; a failure for one song is printed and turned into an
        // empty Maybe, so the stream keeps going and the next song still updates the session.
        disposables.addAll(
                mPlayback.songSubject
                        .subscribeOn(Schedulers.io())
                        .flatMapMaybe { Maybe.fromCallable { buildMetadata(it) }.doOnError(ErrorPrinter).onErrorComplete() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ metadata->
                            mediaSession.setMetadata(metadata)

                        }, ErrorPrinter),
                mPlayback.songSubject
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ song ->
                            broadcastUpdate(ACTION_UPDATE_SONG, song)

                        }, ThrowablePrinter)
        )
        // A registration that fails with IllegalArgumentException is only printed, so the rest of
        // onCreate still runs.
        try {
            mNotificationManager.register(applicationContext)

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        mQueueManager.reloadQueue()
        mHeadsetReceiver.register(this)
    }

    private fun stopIfUnbound() {
        if (!isBound && mPlayback.state != PlaybackStateCompat.STATE_PLAYING) {
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Passes any media-button intent to the session, which calls mediaSessionCallback; other
        // intents fall through to the action switch.
        MediaButtonReceiver.handleIntent(mediaSession,intent)
        // not for clear: the post runs after it on the main thread and would bring the notification back
        if (intent?.action != ACTION_CLEAR) mNotificationManager.postNotification()

        if (intent != null) {
            when (intent.action ?: "") {
                // Replays the current song, audio session id, playback state and, when past the
                // start, the position, so a UI that has just attached shows the present state
                // without waiting for the next change.
                ACTION_BIND -> {
                    Timber.d("onStartCommand ACTION_BIND")
                    isBound = true
                    stopIfUnbound()
                    try {
                        Timber.d("updateUI")
                        mPlayback.songSubject.value?.let {
                            broadcastUpdate(ACTION_UPDATE_SONG, it)
                        }
                        broadcastUpdate(ACTION_UPDATE_SESSION, mPlayer.getSessionId())
                        broadcastUpdate(ACTION_UPDATE_PLAYBACK, mPlayback.state)
                        if (mPlayer.getPosition() > 0) {
                            broadcastUpdate(ACTION_UPDATE_POSITION, mPlayer.getPosition())
                        }
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                ACTION_UNBIND -> {
                    isBound = false
                    Timber.d("onStartCommand ACTION_UNBIND")
                    stopIfUnbound()
                }
                ACTION_PREV -> dispatchAction(SessionAction.PREV)
                ACTION_NEXT -> dispatchAction(SessionAction.NEXT)
                ACTION_SHUFFLE -> {
                    // Missing extras default to 0 for both shuffle and repeat.
                    mQueueManager.setShuffleMode(intent.getIntExtra(ACTION_SHUFFLE, 0))
                }
                ACTION_REPEAT -> {
                    mPreference.setRepeatMode(intent.getIntExtra(ACTION_REPEAT, 0))
                }
                ACTION_SET_POSITION -> {
                    val repeatPos = intent.getIntExtra(ACTION_SET_POSITION, -1)
                    // A missing extra (-1) is ignored; 0 seeks back to the start.
                    if (repeatPos >= 0) {
                        mPlayer.seekTo(repeatPos)
                    }
                }
                ACTION_UPDATE_QUEUE -> {
                    // Replaces the queue with ids read from the web queue store through the
                    // queue's own context.
                    mQueueManager.setQueue(WebQueueDb.loadIds(mQueueManager.context))
                }
                ACTION_GET_POSITION -> {
                    broadcastPosition(mPlayer.getPosition())
                }
                ACTION_PLAY_SONG -> {
                    val song = intent.getParcelableExtra<Song>(ACTION_PLAY_SONG)
                    Timber.d("ACTION_PLAY_SONG")
                    // A start intent without a Song extra is ignored.
                    if (song != null) {
                        mQueueManager.onSongSelected(song)
                    }
                }
                ACTION_CLEAR -> {
                    // Drops foreground status and the notification but leaves the service and
                    // playback state alive; ACTION_CLOSE stops the service instead.
                    stopForeground(true)
                    mNotificationManager.stopNotification()
                    Timber.d("onStartCommand ACTION_CLEAR")
                }
                ACTION_CLOSE -> {
                    stopForeground(true)
                    stopSelf()
                    Timber.d("onStartCommand ACTION_CLOSE")
                }
            }

        }

        Timber.d("onStartCommand ")
        // After the process is killed the system recreates the service without guaranteeing the
        // last intent is redelivered, so onStartCommand must tolerate a null intent.
        return Service.START_STICKY_COMPATIBILITY
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy  ")
        mNotificationManager.stopNotification()

        // These releases share one catch, so an IllegalArgumentException from any of them skips
        // the later ones in the block; e.g. unregisterReceiver throws it for a receiver that is
        // not registered.
        try {
            mediaSession.isActive = false
            mediaSession.release()
            mPlayer.release()
            mNotificationManager.unregister(applicationContext)
            unregisterReceiver(mHeadsetReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        // clear() disposes both songSubject subscriptions so no metadata or broadcast reaches the
        // released session afterwards.
        disposables.clear()
        abandonAudioFocus()

    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Negative positions are dropped, so the UI never receives one through this path.
     */
    private fun broadcastPosition(pos: Int) {
        if (pos >= 0)
            broadcastUpdate(ACTION_UPDATE_POSITION, pos)
    }

    private fun showStorageDialog() {
        broadcastUpdate(ACTION_STORAGE_DIALOG, 1)
    }

    private fun updateDuration(duration: Int) {
        Timber.d("setDuration $duration")
        broadcastUpdate(ACTION_UPDATE_DURATION, duration)
    }

    /**
     * Posting to the main thread serializes actions from the session, the focus listener, Playback
     * and start intents; any exception is printed, so one failed action leaves the session state
     * unchanged.
     */
    fun dispatchAction(action: Int) {
        AndroidSchedulers.mainThread().scheduleDirect {
            try {
                handlePlaybackState(action)
                // The action code doubles as the session state, which works because PLAY and PAUSE
                // equal STATE_PLAYING and STATE_PAUSED; e.g. a pause publishes STATE_PAUSED with
                // the player's current position at speed 1.0.
                mediaSession.setPlaybackState(stateBuilder.setState(action, mPlayer.getPosition().toLong(), 1.0f).build())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The action string is also the extra key, so receivers read data with the same constant; a
     * Song goes in a Bundle, Int and Long go in directly, and a null or any other type sends the
     * action with no extra.
     */
    private fun broadcastUpdate(action: String, data: Any?) {
        val intent = Intent(this, PlayerReceiver::class.java).also {
            it.action = action
            if (data != null) {
                when (data) {
                    is Parcelable -> {
                        when (data) {
                            is Song -> Bundle().also { bundle ->
                                bundle.putParcelable(action, data)
                                it.putExtras(bundle)
                            }
                        }
                    }
                    is Int -> it.putExtra(action, data)
                    is Long -> it.putExtra(action, data)
                }
            }
        }
        this.sendBroadcast(intent)
    }

    private fun handlePlaybackState(state: Int) {
        when (state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                val stateNew = mPlayback.state
                // From paused or buffering, play resumes the loaded track after acquiring focus;
                // from any other state it asks the queue to start the current item from scratch.
                if (stateNew == PlaybackStateCompat.STATE_PAUSED || stateNew == PlaybackStateCompat.STATE_BUFFERING) {
                    if (!hasAudioFocus) {
                        // A granted request gets no gain callback, so the result sets the flag.
                        hasAudioFocus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            audioManager.requestAudioFocus(audioFocusRequest)
                        } else {
                            audioManager.requestAudioFocus(
                                    focusListener,
                                    AudioManager.STREAM_MUSIC,
                                    AudioManager.AUDIOFOCUS_GAIN
                            )
                        } == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                    }
                    mPlayer.start()
                } else {
                    mQueueManager.playCurrent()
                }
                stopIfUnbound()
            }
            // Pause and stop release audio focus after the player halts, so another app's sound is
            // not cut off while nothing plays here.
            PlaybackStateCompat.STATE_PAUSED -> {
                mPlayer.pause()
                stopIfUnbound()
                abandonAudioFocus()
            }
            PlaybackStateCompat.STATE_STOPPED -> {
                mPlayer.stop()
                stopIfUnbound()
                abandonAudioFocus()
            }
            SessionAction.NEXT -> mQueueManager.next()
            SessionAction.PREV -> mQueueManager.previous()
        }
        // Runs for every code, skips included: the UI and Playback get the code, and the
        // notification is reposted to reflect it.
        broadcastUpdate(ACTION_UPDATE_PLAYBACK, state)
        mPlayback.state = state
        Timber.d("handleState %d", mPlayback.state)
        mNotificationManager.postNotification()
        stopIfUnbound()
    }

    /**
     * Returns early without focus, so pause, stop and onDestroy can each call it in any order and
     * only the first makes a system call.
     */
    private fun abandonAudioFocus() {
        if (!hasAudioFocus)
            return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest)
        } else {
            audioManager.abandonAudioFocus(focusListener)
        }
        hasAudioFocus = false
    }


    @Synchronized
    private fun buildMetadata(song: Song): MediaMetadataCompat {

        return MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.id.toString())
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, song.url.getValue())
                .putString(MediaMetadataCompat.METADATA_KEY_DATE, Date(System.currentTimeMillis()).toString())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, song.trackNumber.toLong())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, song.artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, song.art)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, song.art)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, MusicArtUtils.loadSongArt(applicationContext, song))
                .build()
    }


    /**
     * Prints the error and leaves the subscription's Rx chain to end.
     */
    private object ErrorPrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) = t.printStackTrace()
    }
    private object ThrowablePrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) = t.printStackTrace()
    }
    /**
     * PLAY and PAUSE reuse the session state constants so dispatchAction can publish them
     * directly; PREV and NEXT only select queue moves in handlePlaybackState.
     */
    object SessionAction {
        const val PLAY = PlaybackStateCompat.STATE_PLAYING
        const val PAUSE = PlaybackStateCompat.STATE_PAUSED
        const val PREV = 9
        const val NEXT = 10
    }

    /**
     * ACTION_* keys without UPDATE are commands sent to onStartCommand; ACTION_UPDATE_* and
     * ACTION_STORAGE_DIALOG are broadcast back to PlayerReceiver, each carrying its payload under
     * its own name.
     */
    companion object {
        const val TAG = "premium.music.player.sd.downloader.tag.PlayerService"
        /**
         * Notification id used by startForeground in onCreate.
         */
        const val ID_FOREGROUND = 404

        const val ACTION_SET_POSITION = "premium.music.player.sd.downloader.action.set_pos"
        const val ACTION_SHUFFLE = "premium.music.player.sd.downloader.action.shuffle"
        const val ACTION_REPEAT = "premium.music.player.sd.downloader.action.repeat"
        const val ACTION_UNBIND = "premium.music.player.sd.downloader.action.unbind"
        const val ACTION_UPDATE_QUEUE = "premium.music.player.sd.downloader.action.update_queue"
        const val ACTION_BIND = "premium.music.player.sd.downloader.action.bind"
        const val ACTION_NEXT = "premium.music.player.sd.downloader.action.next"
        const val ACTION_PREV = "premium.music.player.sd.downloader.action.prev"
        const val ACTION_PLAY_SONG = "premium.music.player.sd.downloader.action.play_song"
        const val ACTION_CLEAR = "premium.music.player.sd.downloader.action.clear"
        const val ACTION_CLOSE = "premium.music.player.sd.downloader.action.close"
        const val ACTION_GET_POSITION = "premium.music.player.sd.downloader.action.get_pos"

        const val ACTION_UPDATE_SONG = "premium.music.player.sd.downloader.action.update.song"
        const val ACTION_UPDATE_SESSION = "premium.music.player.sd.downloader.action.update.session"
        const val ACTION_UPDATE_PLAYBACK = "premium.music.player.sd.downloader.action.update.playback"
        const val ACTION_UPDATE_POSITION = "premium.music.player.sd.downloader.action.update.pos"
        const val ACTION_UPDATE_DURATION = "premium.music.player.sd.downloader.action.update.duration"
        const val ACTION_STORAGE_DIALOG = "premium.music.player.sd.downloader.action.storage.dialog"
    }
}
