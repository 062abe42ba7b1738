/*
 * Wraps one ExoPlayer behind the MusicPlayer interface and reports its progress to the Playback
 * callbacks. play() rebuilds the player and attaches the shared listener. playSong, preloadSong
 * and prepareUri build a progressive media source for a remote URL, a local file or a content URI,
 * then hand it to prepare on the main thread. The listener turns ExoPlayer state changes into
 * Playback calls: READY after buffering reports duration, position 0 and PLAY, and the end of a
 * track is resolved through the repeat preference. Transport calls such as start, pause and seekTo
 * act on whichever exoPlayer is current.
 */
package free.mp3.downloader.pro.player

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.PlayerService.SessionAction
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class ExoPlayback(
    private val mContext: Context,
    private val mPreference: AppPreferences,
    private val mPlayback: Playback
) : MusicPlayer {




    /**
     * Reassigned by every play() call after the previous instance is released.
     */
    lateinit var exoPlayer: ExoPlayer
    private var audioSessionId = 0
    @Volatile
    private var errorCount = 0

    /**
     * Last state the listener handled. It starts at 1, the value of Player.STATE_IDLE, so an
     * initial idle report is ignored. Only the main-thread runnable reads and writes it, and a
     * repeated report of the same state does nothing.
     */
    private var playbackState = 1
    private val listener = object : Player.Listener {

        override fun onPositionDiscontinuity(reason: Int) {

            Timber.d("onPositionDiscontinuity ")
        }

        override fun onTracksChanged(tracks: com.google.android.exoplayer2.Tracks) {

        }

        // Forwards the error text, which may be null, to the Playback and leaves the player
        // untouched.
        override fun onPlayerError(error: PlaybackException) {
            Timber.d("ExoPlayer idle!")
            mPlayback.onError(error.message)
        }

        override fun onLoadingChanged(isLoading: Boolean) {

        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            Timber.d("onShuffleModeEnabledChanged ")
        }

        override fun onRepeatModeChanged(repeatMode: Int) {

        }

        // Handling is posted to the main thread, where playbackState and the Playback callbacks
        // are touched.
        override fun onPlaybackStateChanged(state: Int) {
            AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                if (playbackState != state) {
                    playbackState = state
                    when (state) {
                        Player.STATE_ENDED -> {
                            Timber.d("Player STATE_ENDED")
                            val pos = getPosition()
                            // Positions are in ms, so 1..36000000 covers up to ten hours. A track
                            // ending at 0 or outside that range only reports position 0 and picks
                            // no next action.
                            if (pos !in 1..36000000) {
                                mPlayback.onPositionChanged(0)
                                Timber.d("Player STATE_ENDED currentPosition = 0")

                            } else {
                                Timber.d("Player STATE_ENDED currentPosition > 0")
                                // repeatMode 2 calls onAction(2), and 0 rewinds, starts and reports
                                // position 0 before onAction(3); every other value calls
                                // onAction(10).
                                when (mPreference.getRepeatMode()) {
                                    2 -> mPlayback.onAction(SessionAction.PAUSE)
                                    0 -> {
                                        seekTo(0)
                                        start()
                                        Timber.d("Player STATE_ENDED seekTo -> 0")
                                        mPlayback.onPositionChanged(0)
                                        mPlayback.onAction(SessionAction.PLAY)
                                    }
                                    else -> mPlayback.onAction(SessionAction.NEXT)
                                }
                            }
                        }
                        Player.STATE_READY -> {
                            Timber.d("Playback STATE_READY!")
                            // Only a READY that follows buffering counts as a fresh load. A READY
                            // while the Playback is in any other state reports nothing.
                            if (mPlayback.state == PlaybackStateCompat.STATE_BUFFERING) {
                                errorCount = 0
                                mPlayback.onReady()
                                val duration = exoPlayer.duration

                                val song = mPlayback.songSubject.value
                                if (song != null) {
                                    // ExoPlayer reports an unknown duration as a negative value.
                                    // That value, zero, or anything over ten hours returns after
                                    // onReady without reporting duration, position or PLAY.
                                    if (duration !in 1..36000000)
                                        return@Runnable
                                    // The Song from the subject is changed in place, so every
                                    // holder of that object sees the new duration.
                                    song.duration = duration
                                    mPlayback.onDurationChanged(duration.toInt())
                                    Timber.d("updateDuration $duration")
                                    // A non-positive audioSessionId leaves the previous session id in place.
                                    if (exoPlayer.audioSessionId > 0) {
                                        audioSessionId = exoPlayer.audioSessionId
                                    }
                                    mPlayback.onPositionChanged(0)
                                    mPlayback.onAction(SessionAction.PLAY)
                                }
                            }
                        }
                        Player.STATE_BUFFERING -> Timber.d("Playback buffering!")
                        Player.STATE_IDLE -> Timber.d("ExoPlayer idle!")
                    }
                }
            })
        }

        override fun onPlaybackParametersChanged(playbackParameters: com.google.android.exoplayer2.PlaybackParameters) {

        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {

        }
    }

    init {
        // play() assigns the lateinit exoPlayer, so it has to run before audioSessionId is read.
        play()
        audioSessionId = exoPlayer.audioSessionId
    }

    override fun prepareSong(song: Song) {

    }



    /**
     * Builds a fresh player rather than starting playback. The old player is released first, then
     * the new one gets music audio attributes and the shared listener. Any source prepared on the
     * old player is lost, so a song has to be prepared again afterwards.
     */
    override fun play() {
        if (this::exoPlayer.isInitialized) exoPlayer.release()
        exoPlayer = ExoPlayer.Builder(
            mContext,
            com.google.android.exoplayer2.DefaultRenderersFactory(mContext)
        ).setTrackSelector(DefaultTrackSelector(mContext)).build()

        // The false flag turns off the player's own audio focus handling.
        exoPlayer.setAudioAttributes(com.google.android.exoplayer2.audio.AudioAttributes.Builder().setContentType(com.google.android.exoplayer2.C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(com.google.android.exoplayer2.C.USAGE_MEDIA).build(), false)
        exoPlayer.addListener(listener)
    }

    /**
     * Returns the id cached in init or on the last READY, not a fresh read from exoPlayer.
     */
    override fun getSessionId() = audioSessionId

    override fun getPosition() = exoPlayer.currentPosition.toInt()

    override fun pause() {
        // Clearing playWhenReady pauses but keeps the prepared source and the position. start()
        // sets it back.
        exoPlayer.playWhenReady = false

    }

    override fun stop() {
        exoPlayer.stop()
    }

    override fun setVolume(volume: Float) {
        exoPlayer.volume = volume
    }

    override fun start() {
        exoPlayer.playWhenReady = true
    }

    override fun release() {
        exoPlayer.release()
    }

    override fun seekTo(position: Int) {
        // The position comes in seconds, as SongPlayer.seekTo takes it; ExoPlayer wants ms.
        // The Long multiply avoids Int overflow: 3000000 * 1000 is 3000000000, which is past
        // Int.MAX_VALUE.
        exoPlayer.seekTo(position * 1000L)
    }

    /**
     * Streams song.url over HTTP with cross-protocol redirects allowed. The browser User-Agent is
     * set both on the factory and in the default request properties.
     */
    override fun playSong(song: Song) {
        Timber.d("prepareHttp %s", song.url.getValue())

        try {

            val httpDataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
            ).setAllowCrossProtocolRedirects(true)
            val requestProperties = HashMap<String, String>()
            requestProperties
                .put(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
                )

            // Song types 6, 7 and 10 also send an Origin header and a Referer built from
            // song.webId. Other types send only the User-Agent.
            if (song.type == 6 || song.type == 7 || song.type == 10) {
                requestProperties.put("Origin", "https://www.youtube.com")
                requestProperties.put(
                    "Referer",
                    "https://www.youtube.com/watch?v=${song.webId}"
                )
            }

            httpDataSourceFactory.setDefaultRequestProperties(requestProperties)
            val mediaSource = ProgressiveMediaSource.Factory(httpDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(song.url.getUri()))

            // prepare runs later on the main thread and reads exoPlayer at that time, so a player
            // rebuilt by play() in between still gets the source. Load errors arrive through
            // onPlayerError, not through the catch below.
            AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                exoPlayer.prepare(mediaSource)
            })
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    /**
     * Prepares a stored song. content: URIs go straight to prepareUri, and anything else is opened
     * as a file first.
     */
    override fun preloadSong(song: Song) {
        Timber.d("path - %s", song.url)

        try {

            if (song.url.local.startsWith("content:")) {
                val uri = Uri.parse(song.url.local)
                prepareUri(uri)

            } else {
                val filePath = Uri.encode(song.url.local)
                val uri = Uri.parse(filePath)

                val dataSpec =
                    com.google.android.exoplayer2.upstream.DataSpec(uri)

                val connection = FileDataSource()
                // Opening the file here makes a missing or unreadable file throw into the catch,
                // which falls back to MediaStore.
                connection.open(dataSpec)

                val fileDataSourceFactory = object : com.google.android.exoplayer2.upstream.DataSource.Factory {
                    override fun createDataSource(): com.google.android.exoplayer2.upstream.DataSource {
                        return connection
                    }
                }

                val mediaSource = ProgressiveMediaSource.Factory(fileDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(connection.uri!!))

                AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                    exoPlayer.prepare(mediaSource)
                })
            }
        } catch (ex: Exception) {
            // The fallback looks the song up by id in MediaStore's external audio table. For
            // example, id 42 gives EXTERNAL_CONTENT_URI followed by /42.
            val uri = Uri.parse(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + "/" + song.id
            )
            prepareUri(uri)
            Timber.d("FileDataSourceException %s", ex.message)
        }
    }

    /**
     * DefaultDataSourceFactory picks its reader by URI scheme, so both content and file URIs work
     * here. The application info name is passed as the user agent.
     */
    private fun prepareUri(uri: Uri) {
        val dataSourceFactory = DefaultDataSourceFactory(
            mContext,
            mContext.applicationInfo.name,
            DefaultBandwidthMeter.Builder(mContext).build() as TransferListener
        )

        val mediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))

        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            exoPlayer.prepare(mediaSource)
        })
    }
}
