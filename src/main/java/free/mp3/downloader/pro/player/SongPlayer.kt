/*
 * Wraps a MediaPlayer to load songs and report player events through Playback callbacks. play()
 * replaces the MediaPlayer and installs the prepared listener, so it must run before preloadSong
 * or playSong for that listener to apply to the player they load. Both loaders reset, set a data
 * source and prepare synchronously in a retry loop that shares retryCount. The prepared listener
 * publishes the duration, attaches the error and completion listeners and reports PLAY, and
 * onCompletion chooses the repeat behaviour from preferences.
 */
package free.mp3.downloader.pro.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.PlayerService.SessionAction
import free.mp3.downloader.pro.utils.AppUtils
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber

class SongPlayer constructor(
    private val context: Context,
    private val preference: AppPreferences,
    private val playback: Playback
) :
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MusicPlayer {

    /**
     * Replaced by play(); every other method acts on whichever instance is current.
     */
    var player = MediaPlayer()

    /**
     * Taken from the first player and carried into each new player in play, then updated by the
     * prepared listener when the player reports a positive id.
     */
    var audioSessionId = player.audioSessionId

    /**
     * Sent with remote URLs in playSong, presenting a desktop browser User-Agent.
     */
    private val headers = HashMap<String, String>().apply {
        put(
            "User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
        )
    }

    /**
     * Reset to 0 after every prepare, whether it succeeded or the retries ran out.
     */
    private val retryCount = AtomicInteger()

    override fun prepareSong(song: Song) {

    }

    override fun getSessionId(): Int {
        return audioSessionId
    }

    /**
     * Negative positions are clamped to 0; the value is in milliseconds.
     */
    override fun getPosition(): Int {
        return if (player.currentPosition >= 0) {
            player.currentPosition
        } else {
            0
        }
    }

    fun reportError(message: String) {
        playback.onError(message)
    }

    @Synchronized
    override fun pause() {
        player.pause()
    }

    @Synchronized
    override fun stop() {
        player.stop()
    }

    @Synchronized
    override fun start() {
        player.start()
    }

    /**
     * Stops first when playing; a released MediaPlayer cannot be used again until play creates a
     * new one.
     */
    override fun release() {
        if (player.isPlaying) {
            stop()
        }
        player.release()
    }


    @Synchronized
    override fun setVolume(volume: Float) {
        player.setVolume(volume, volume)
    }

    /**
     * Takes seconds and converts them to the milliseconds MediaPlayer expects, so 90 becomes
     * 90000.
     */
    @Synchronized
    override fun seekTo(position: Int) {
        Timber.d("seekTo $position")
        player.seekTo(position * 1000)
    }

    /**
     * Returns the player to the idle state so setDataSource may be called again; runs before every
     * load attempt.
     */
    private fun reset() {
        if (player.isPlaying) {
            stop()
        }
        player.reset()
    }

    /**
     * Loops until prepare succeeds or retries run out. Attempts made at retryCount 0 to 4 use the
     * media store URI built from song.id, and attempts at 5 to 10 use the song's url. A failure at
     * count 10 ends the loop, giving 11 attempts in all (5 media store, 6 url) before the error is
     * reported and the count reset.
     */
    override fun preloadSong(song: Song) {

        while (true) {
            Timber.d("path - %s", song.url.getValue())

            // the first attempts go through the media store, later ones use the song's own url
            val uri = Uri.parse(
                if (retryCount.get() > 4) {
                    song.url.getValue()
                } else {
                    "${MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}/${song.id}"
                }
            )

            Timber.d("uri - %s", uri)
            Timber.d("path - %s", uri.path)

            try {
                reset()
                player.setDataSource(context, uri)
                // prepare is synchronous and blocks the calling thread until the source is ready
                // or fails.
                player.prepare()
                retryCount.set(0)
                break
            } catch (exc: Exception) {
                if (retryCount.get() < 10) {
                    retryCount.incrementAndGet()
                    Timber.d("Retrying")
                    continue
                }
                Timber.d("prepareLocal prepare error %s", exc.message)
                retryCount.set(0)
                reportError("Wrong path $uri")
                // Logs a custom analytics event with the exception message passed through
                // AppUtils.firstChars, or an empty string when the message is null.
                Answers.getInstance().logCustom(
                    CustomEvent("playerError").putCustomAttribute("Local", AppUtils.firstChars(exc.message ?: ""))
                )
                break
            }
        }
    }

    /**
     * Same retry loop as preloadSong, but always with the song's url and the headers map. Retries
     * while the count is below 4, so up to 5 attempts; retryCount is shared with preloadSong.
     */
    override fun playSong(song: Song) {
        while (true) {

            Timber.d("path - %s", song.url.getValue())

            try {
                reset()
                player.setDataSource(
                    context, Uri.parse(
                        song.url.getValue()
                    ), headers
                )
                player.prepare()
                retryCount.set(0)
                break
            } catch (error: Exception) {
                if (retryCount.get() < 4) {
                    retryCount.incrementAndGet()
                    Timber.d("Retrying")
                    continue
                }
                Timber.d("prepareHttp prepare error %s", error.message)
                retryCount.set(0)
                Answers.getInstance().logCustom(
                    CustomEvent("playerError").putCustomAttribute("Web", AppUtils.firstChars(error.message ?: ""))
                )
                reportError("Wrong path ${song.url.getValue()}")
                break
            }
        }
    }

    /**
     * Returning false makes MediaPlayer call the completion listener after the error.
     */
    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        Timber.e("Music Error what: $what extra: $extra")
        return false
    }

    /**
     * Positions below 1 ms or above 36,000,000 ms (10 hours) are treated as an invalid completion
     * and only reset the reported position to 0.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        Timber.d("Player STATE_ENDED pos ")
        val currentPosition = getPosition()

        if (1 > currentPosition || 36000000 < currentPosition) {
            playback.onPositionChanged(0)
            Timber.d("Player STATE_ENDED currentPosition = 0")
            return
        }
        Timber.d("Player STATE_ENDED currentPosition > 0")

        // repeat mode 0 replays the current song, 2 pauses, any other mode moves to the next song
        when (preference.getRepeatMode()) {
            0 -> {
                // seekTo takes seconds, so 0 rewinds to the start before playback restarts.
                seekTo(0)
                start()
                Timber.d("Player STATE_ENDED seekTo -> 0")
                playback.onPositionChanged(0)

                playback.onAction(SessionAction.PLAY)
            }

            2 -> playback.onAction(SessionAction.PAUSE)

            else -> playback.onAction(SessionAction.NEXT)
        }
    }

    /**
     * Each call releases the MediaPlayer and swaps in a new one with media audio attributes.
     */
    override fun play() {
        try {

            // Releases the old player before creating the new one, and reuses the saved session id
            // when it is positive so the audio session stays the same across players.
            player.release()
            player = MediaPlayer()
            if (audioSessionId > 0) {
                player.audioSessionId = audioSessionId
            }
            // API 21 and later use AudioAttributes; older versions fall back to the stream type.
            if (Build.VERSION.SDK_INT >= 21) {
                val attributes =
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                player.setAudioAttributes(attributes)
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }

            // Reads the latest song from songSubject; if none has been emitted, nothing follows,
            // not even onReady. Only a duration above 0 and at most 36,000,000 ms stores the
            // duration, attaches the error and completion listeners and reports PLAY; onReady
            // fires either way.
            player.setOnPreparedListener { player ->
                try {
                    val duration = player.duration
                    val maxDefaultDuration = 36000000

                    playback.songSubject.value?.let { song ->
                        if (duration > 0 && maxDefaultDuration >= duration) {
                            song.duration = duration.toLong()
                            playback.onDurationChanged(duration)
                            Timber.d("updateDuration")

                            if (player.audioSessionId > 0) {
                                audioSessionId = player.audioSessionId
                            }
                            player.setOnErrorListener(this)
                            player.setOnCompletionListener(this)

                            playback.onPositionChanged(0)
                            playback.onAction(SessionAction.PLAY)
                        }


                        Timber.d(
                            "Playback STATE_READY! " + duration + " - %d",
                            song.duration
                        )
                        playback.onReady()
                    }
                } catch (e: Exception) {
                    Timber.d("on prepare error %s", e.message)
                    reportError("Preparing error")
                }
            }
        } catch (e: Exception) {
            // Any failure while creating or configuring the player is only printed.
            e.printStackTrace()
        }
    }
}
