/*
 * Fronts an ExoPlayback and a SongPlayer. It routes calls to the backend that usingExoPlayer
 * selects, while play and release reach both. prepareSong starts on SongPlayer, publishes the song
 * through Playback, and resolves remote links by song type before playing. Playback errors go to
 * onError, which repairs a local uri, falls back from SongPlayer to ExoPlayback, and finally
 * counts errors to skip or stop. Player calls are posted to the Android main thread.
 */
package free.mp3.downloader.pro.player

import android.content.Context
import android.provider.MediaStore
import android.support.v4.media.session.PlaybackStateCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import free.mp3.downloader.pro.helpers.ConvertToMp3
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.PlayerService.SessionAction
import free.mp3.downloader.pro.search.SoundCloudSearch
import free.mp3.downloader.pro.utils.AppUtils
import timber.log.Timber

class SwitchingPlayer(
    private val mContext: Context,
    private val mPreferences: AppPreferences,
    private val exoPlayer: ExoPlayback,
    private val musicPlayer: SongPlayer,
    private val mPlayback: Playback
) : MusicPlayer {

    /**
     * Failures counted while on ExoPlayback; Playback's onReady and each prepareSong clear it.
     */
    private var errorCount = 0

    private var usingExoPlayer = true //default exo player

    private fun getPlayer(): MusicPlayer {
        return if (usingExoPlayer) exoPlayer else musicPlayer
    }

    override fun getSessionId(): Int = getPlayer().getSessionId()

    /**
     * Any exception from the backend is reported as position 0.
     */
    override fun getPosition() = try {
        getPlayer().getPosition()
    } catch (ex: Exception) {
        0
    }

    init {
        Timber.d("init")

        // Routes Playback's failures into onError, and lets a successful start clear the error
        // count.
        mPlayback.onError = {
            onError(it)
        }

        mPlayback.onReady = {
            errorCount = 0
        }
    }

    override fun pause() {
        runOnMainThread {
            getPlayer().pause()
        }
    }

    override fun stop() {
        runOnMainThread {
            getPlayer().stop()
        }
    }

    override fun start() {
        runOnMainThread {
            getPlayer().start()
        }
    }

    override fun play() {
        runOnMainThread {
            exoPlayer.play()
            musicPlayer.play()
        }
    }

    override fun release() {
        runOnMainThread {
            exoPlayer.release()
            musicPlayer.release()
        }
    }

    override fun setVolume(volume: Float) {
        runOnMainThread {
            getPlayer().setVolume(volume)
        }
    }

    override fun seekTo(position: Int) {
        runOnMainThread {
            getPlayer().seekTo(position)
        }
    }

    /**
     * Posts the action to the main thread and returns at once. An exception inside is printed, not
     * passed to the caller.
     */
    private fun runOnMainThread(action: () -> Unit) {
        AndroidSchedulers.mainThread().scheduleDirect {
            try {
                action.invoke()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
    }

    @Synchronized
    override fun prepareSong(song: Song) {
        Timber.d("prepareSong %s", song.toString())

        if (song.id == 0L) {
            return
        }

        // Each new song starts on SongPlayer. ExoPlayback is reached only through playSong's mime
        // check or onError's fallback.
        switchPlayer(false)

        mPlayback.songSubject.onNext(song)

        playSongByType(song)

        mPreferences.setLastSongId(song.id)

        errorCount = 0 // reset errors
    }

    private fun playSongByType(song: Song) {
        mPlayback.onAction(PlaybackStateCompat.STATE_BUFFERING)

        // Negative ids are remote songs: types 6, 7 and 10 get a link from ConvertToMp3, type 8
        // from SoundCloudSearch, and other types play the url they carry. Other ids are preloaded
        // directly.
        if (song.id < 0) {
            when (song.type) {
                6, 7, 10 -> {
                    ConvertToMp3.injectDownloadLink(song)
                    playFinalLink(song)
                }
                8 -> {
                    Timber.d("SOUND_CLOUD_SONG")
                    SoundCloudSearch.resolveMp3Url(song)
                    Timber.d("getFinalLink %s ", song.url.mp3)
                    playFinalLink(song)
                }
                else -> playFinalLink(song)
            }
        } else {
            preloadSong(song)
        }
    }

    private fun playFinalLink(song: Song) {
        // An empty url goes to onError instead of to a backend.
        if (song.url.isNotEmpty()) {
            playSong(song)
        } else {
            onError("empty url final link")
        }
    }

    fun onError(msg: String?) {

        // Works on the last song emitted to Playback; if there is none, the error is ignored.
        val song = mPlayback.songSubject.value ?: return
        var retry = false

        Timber.d("Error %s id %d url %s", msg, song.id, song.url)

        // a local uri that doesn't end with the song id is rebuilt from the media store id
        if (song.url.local.isNotEmpty()
            && !song.url.local.endsWith(song.id.toString())
        ) {

            // Example: song 42 with a local uri ending in something else gets EXTERNAL_CONTENT_URI
            // + "/42" and is preloaded again, without counting an error.
            song.url.local = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + "/" + song.id

            retry = true
            Timber.d("not  endsWith id new url %s", song.url)
        }

        if (retry) {
            preloadSong(song)
        } else {
            Timber.d(" errors++ %d", errorCount)

            // A failure on SongPlayer is retried on ExoPlayback through the same type-based
            // resolution.
            if (!usingExoPlayer) {
                switchPlayer(true)
                playSongByType(song)
            } else {
                errorCount++
                if (errorCount < 5) {
                    mPlayback.onAction(SessionAction.NEXT)
                } else {
                    mPlayback.onAction(PlaybackStateCompat.STATE_STOPPED)
                }

                AndroidSchedulers.mainThread().scheduleDirect {
                    // With a null message and the find-SD preference set, playback pauses quietly;
                    // otherwise a toast shows the message.
                    if (msg == null && mPreferences.isShowFindSd()) {
                        mPlayback.onPause()
                    } else {
                        AppUtils.showLongToast(mContext, "Error playing $msg")
                    }
                }
            }
        }
    }

    /**
     * @param useExoPlayer if true use exo player
     */
    private fun switchPlayer(useExoPlayer: Boolean) {
        // The flag changes at once, while stopping the other backend is posted to the main thread.
        this.usingExoPlayer = useExoPlayer

        runOnMainThread {
            // The other backend is stopped only if it is playing, or, for ExoPlayback, if
            // playWhenReady is set.
            if (usingExoPlayer && musicPlayer.player.isPlaying()) {
                musicPlayer.stop()
            } else if (!usingExoPlayer) {
                if (exoPlayer.exoPlayer.playWhenReady) {
                    exoPlayer.stop()
                }
            }
        }
    }

    override fun playSong(song: Song) {
        // A url containing "mime=video" forces ExoPlayback; otherwise the current backend is kept.
        val useExoPlayer = song.url.getValue().contains("mime=video")

        if (useExoPlayer) {
            switchPlayer(true)
        }

        getPlayer().playSong(song)
    }

    override fun preloadSong(song: Song) {
        getPlayer().preloadSong(song)
    }
}
