package free.mp3.downloader.pro.player

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.google.android.exoplayer2.af
import com.google.android.exoplayer2.ag
import com.google.android.exoplayer2.f.l
import com.google.android.exoplayer2.f.n
import com.google.android.exoplayer2.f.p
import com.google.android.exoplayer2.f.r
import com.google.android.exoplayer2.f.x
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.y
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song

class ExoPlayback(
    private val mContext: Context,
    private val mPreference: AppPreferences,
    private val mPlayback: Playback
) : MusicPlayer {




    lateinit var exoPlayer: af
    private var duration = 0
    @Volatile
    private var errorCount = 0

    init {
        // play() assigns the lateinit exoPlayer, so it has to run before B() is read.
        play()
        duration = exoPlayer.B()
    }

    private var playbackState = 1
    private val listener = object : y.a_2 {

        override fun e() {

            c.a.a_2.a("onPositionDiscontinuity ")
        }

        override fun c() {

        }

        override fun g() {
            c.a.a_2.a("onSeekProcessed ")
        }

        override fun a(player: com.google.android.exoplayer2.i?) {
            c.a.a_2.a("ExoPlayer idle!")
            mPlayback.onError(player?.message)
        }

        override fun b() {

        }

        override fun d() {
            c.a.a_2.a("onShuffleModeEnabledChanged ")
        }

        override fun f() {

        }

        // Inside the Runnable, a callback whose state equals playbackState is dropped, so each
        // state is handled once per change.
        override fun a_(state: Int) {
            a.b.a.b.a_2.a().a(Runnable {
                if (playbackState != state) {
                    playbackState = state
                    when (state) {
                        4 -> {
                            c.a.a_2.a("Player STATE_ENDED")
                            val pos = getPosition()
                            // Positions outside 1..36000000, including 0 and negatives, only
                            // report position 0, and repeat handling is skipped.
                            if (pos !in 1..36000000) {
                                mPlayback.onPositionChanged(0)
                                c.a.a_2.a("Player STATE_ENDED currentPosition = 0")

                            } else {
                                c.a.a_2.a("Player STATE_ENDED currentPosition > 0")
                                // repeatMode 2 calls onAction(2), and 0 rewinds, stops and reports
                                // position 0 before onAction(3); every other value calls
                                // onAction(10).
                                when (mPreference.repeatMode) {
                                    2 -> mPlayback.onAction(2)
                                    0 -> {
                                        seekTo(0)
                                        stop()
                                        c.a.a_2.a("Player STATE_ENDED seekTo -> 0")
                                        mPlayback.onPositionChanged(0)
                                        mPlayback.onAction(3)
                                    }
                                    else -> mPlayback.onAction(10)
                                }
                            }
                        }
                        3 -> {
                            c.a.a_2.a("Playback STATE_READY!")
                            // Ready events are acted on only while mPlayback.state is 6; otherwise
                            // nothing changes, including errorCount.
                            if (mPlayback.state == 6) {
                                errorCount = 0
                                mPlayback.onReady()
                                val success = exoPlayer.q()

                                val song = mPlayback.songSubject.c()
                                if (song != null) {
                                    // An out-of-range duration returns early, so the song keeps
                                    // its old duration and neither position 0 nor onAction(3) is
                                    // sent. The range also keeps toInt() exact, since 36000000 is
                                    // far below Int.MAX_VALUE (2147483647).
                                    if (success !in 1..36000000)
                                        return@Runnable
                                    song.duration = success
                                    mPlayback.onDurationChanged(success.toInt())
                                    c.a.a_2.a("updateDuration $success")
                                    // A non-positive B() leaves the previous duration in place.
                                    if (exoPlayer.B() > 0) {
                                        duration = exoPlayer.B()
                                    }
                                    mPlayback.onPositionChanged(0)
                                    mPlayback.onAction(3)
                                }
                            }
                        }
                        2 -> c.a.a_2.a("Playback buffering!")
                        1 -> c.a.a_2.a("ExoPlayer idle!")
                    }
                }
            })
        }

        override fun a() {

        }

        override fun a(timeline: ag?) {

        }
    }

    override fun prepareSong(song: Song) {

    }



    override fun play() {
        exoPlayer = com.google.android.exoplayer2.k.a(
            mContext,
            com.google.android.exoplayer2.h(mContext),
            DefaultTrackSelector()
        )

        exoPlayer.a(com.google.android.exoplayer2.b.b_2.a_2().a().b())
        exoPlayer.a(listener)
    }

    override fun getDuration() = duration

    override fun getPosition() = exoPlayer.r().toInt()

    override fun pause() {
        exoPlayer.a(false)

    }

    override fun resume() {
        exoPlayer.c()
    }

    override fun setVolume(volume: Float) {
        exoPlayer.a(volume)
    }

    override fun stop() {
        exoPlayer.a(true)
    }

    override fun release() {
        exoPlayer.C()
    }

    override fun seekTo(msec: Int) {
        // The Long multiply avoids Int overflow: 3000000 * 1000 is 3000000000, which is past
        // Int.MAX_VALUE.
        exoPlayer.a(msec * 1000L)
    }

    override fun playSong(song: Song) {
        c.a.a_2.a("prepareHttp %s", song.url.value)

        try {

            // The same User-Agent string is passed to the factory and also set as a request
            // header.
            val httpDataSourceFactory = p(
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36",
                null,
                true
            )
            httpDataSourceFactory.c()
                .a(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
                )

            // Only song types 6, 7 and 10 get the Origin and Referer headers, and the Referer
            // embeds song.webId.
            if (song.type == 6 || song.type == 7 || song.type == 10) {
                httpDataSourceFactory.c().a("Origin", "https://www.youtube.com")
                httpDataSourceFactory.c().a(
                    "Referer",
                    "https://www.youtube.com/watch?v=${song.webId}"
                )
            }

            val dataSourceFactory = com.google.android.exoplayer2.source.e.a_2(httpDataSourceFactory)
                .a(song.url.uri)

            // Only failures while building the source are caught here; the Runnable runs later,
            // outside this try.
            a.b.a.b.a_2.a().a(Runnable {
                exoPlayer.a(dataSourceFactory)
            })
        } catch (ex: Exception) {
            c.a.a_2.b(ex)
        }
    }

    override fun preloadSong(song: Song) {
        c.a.a_2.a("path - %s", song.url)

        try {

            // Strings starting with "content:" are treated as content URIs; anything else is
            // encoded and read as a file path.
            if (song.url.local.startsWith("content:")) {
                val uri = Uri.parse(song.url.local)
                prepareUri(uri)

            } else {
                val filePath = Uri.encode(song.url.local)
                val uri = Uri.parse(filePath)

                val dataSpec =
                    com.google.android.exoplayer2.f.j(uri)

                val connection = r()
                // Opening the connection here makes a missing or unreadable file throw now and
                // land in the catch.
                connection.a(dataSpec)

                // The factory returns the same already-open connection on every call.
                val fileDataSourceFactory = object : com.google.android.exoplayer2.f.h.a_2 {
                    override fun a(): com.google.android.exoplayer2.f.h {
                        return connection
                    }
                }

                val dataSourceFactory = com.google.android.exoplayer2.source.e.a_2(fileDataSourceFactory)
                    .a(connection.a())

                a.b.a.b.a_2.a().a(Runnable {
                    exoPlayer.a(dataSourceFactory)
                })
            }
        } catch (ex: Exception) {
            // Any failure, including one from the content: branch, falls back to the MediaStore
            // audio URI for song.id.
            val uri = Uri.parse(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + "/" + song.id
            )
            // prepareUri is not guarded, so an exception from it escapes preloadSong.
            prepareUri(uri)
            c.a.a_2.a("FileDataSourceException %s", ex.message)
        }
    }

    private fun prepareUri(uri: Uri) {
        val connection = n(
            mContext,
            mContext.applicationInfo.name,
            l() as x
        )

        val sessionDataSourceFactory =
            com.google.android.exoplayer2.source.e.a_2(connection)
                .a(uri)

        a.b.a.b.a_2.a().a(Runnable {
            exoPlayer.a(sessionDataSourceFactory)
        })
    }
}
