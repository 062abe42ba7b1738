/*
 * Shows a compact now-playing bar with the title, art, prev/next/play buttons, a buffering spinner
 * and a progress bar. onCreateView finds the views, wraps the bar in a ProgressBarCounter and then
 * calls bindControls. bindControls wires the clicks to MusicPlayer actions and subscribes, on the
 * main thread, to the song, state, position and duration subjects. Progress is kept at the scale
 * of value / 1000, so the position and the maximum stay comparable. x() asks the player for its
 * position, and h() stops the counter.
 */
package free.mp3.downloader.pro.ui.fragments

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.MusicPlayer
import free.mp3.downloader.pro.utils.ProgressBarCounter
import free.mp3.downloader.pro.utils.ProgressCounter
import free.mp3.downloader.pro.utils.SongArtLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import premium.music.player.sd.downloader.R
import timber.log.Timber

open class MiniNowPlayingFragment : BaseFragment() {

    lateinit var art: AppCompatImageView
    lateinit var title: AppCompatTextView
    lateinit var next: AppCompatImageButton
    lateinit var prev: AppCompatImageButton
    lateinit var progressBar: ProgressBar // ProgressBar showing the music play progress
    lateinit var countThread: ProgressCounter // A wrapper for the progressBar
    lateinit var togglePlay: AppCompatImageButton
    lateinit var bufferPlay: ProgressBar


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_now_playing_mini, container, false)
        title = view.findViewById(free.mp3.downloader.pro.R.id.songMiniName)
        art = view.findViewById(free.mp3.downloader.pro.R.id.miniArt)
        prev = view.findViewById(free.mp3.downloader.pro.R.id.btnMiniPrev)
        next = view.findViewById(free.mp3.downloader.pro.R.id.btnMiniNext)
        togglePlay = view.findViewById(free.mp3.downloader.pro.R.id.togglePlayMini)
        bufferPlay = view.findViewById(free.mp3.downloader.pro.R.id.bufferPlayMini)
        progressBar = view.findViewById(free.mp3.downloader.pro.R.id.progressBar)


        // countThread must exist before bindControls, because the state and position subscribers
        // call it.
        countThread = ProgressBarCounter(progressBar)

        bindControls()
        return view
    }

    /**
     * Every lateinit view must be assigned first. Calling this before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun bindControls() {
        // A marquee only scrolls when the view is selected and single-line, so all three settings
        // are needed.
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE)
        title.setSelected(true)
        title.setSingleLine(true)

        prev.setOnClickListener { MusicPlayer.sendAction(m(), "premium.music.player.sd.downloader.action.prev", true) }
        next.setOnClickListener { MusicPlayer.sendAction(m(), "premium.music.player.sd.downloader.action.next", true) }

        // The current song value is sent to MusicPlayer.playSong. Nothing happens while the
        // subject's value is null.
        togglePlay.setOnClickListener {
            Timber.d("togglePlay ")
            val song = MusicPlayer.songSubject().value as Song?
            if (song != null) {
                Timber.d("togglePlay %s", song.title)
                MusicPlayer.playSong(m(), song)
            }
        }

        val songSubscription = MusicPlayer.songSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ song -> showSong(song) }, SongErrorLogger)
        val stateSubscription = MusicPlayer.stateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    when (state) {
                        // 3 shows pause and runs the counter, while 2 and 1 show play and stop it.
                        // 6 hides the button behind bufferPlay and resets the progress to 0. Any
                        // other state leaves the views unchanged.
                        3 // playing
                        -> {
                            bufferPlay.setVisibility(View.GONE)
                            togglePlay.setVisibility(View.VISIBLE)
                            togglePlay.setImageResource(R.drawable.exo_controls_pause)
                            countThread.start()
                        }
                        2
                        -> {
                            bufferPlay.setVisibility(View.GONE)
                            togglePlay.setVisibility(View.VISIBLE)
                            togglePlay.setImageResource(R.drawable.exo_controls_play)
                            countThread.stop()
                        }
                        1
                        -> {
                            bufferPlay.setVisibility(View.GONE)
                            togglePlay.setImageResource(R.drawable.exo_controls_play)
                            togglePlay.setVisibility(View.VISIBLE)
                            countThread.stop()
                        }
                        else -> if (state == 6) { // buffering
                            togglePlay.setVisibility(View.GONE)
                            bufferPlay.setVisibility(View.VISIBLE)
                            countThread.stop() // Reset the progress counter
                            countThread.setProgress(0)
                        }
                    }
                }, StateErrorLogger)

        // Dividing by 1000 truncates, so a position of 83500 sets the progress to 83, on the same
        // scale as the max set from duration.
        val posSubscription = MusicPlayer.positionSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pos -> countThread.setProgress(pos / 1000) }, PositionErrorLogger)

        val durSubscription = MusicPlayer.durationSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dur -> setProgressMax(dur / 1000) }, DurationErrorLogger)


        // All four subscriptions are collected in disposables so they are held together rather
        // than left untracked.
        disposables.addAll(songSubscription, stateSubscription, posSubscription, durSubscription)
    }

    /**
     * An IllegalStateException from sendAction is printed and swallowed, so x() still completes.
     */
    override fun x() {
        super.x()
        try {
            MusicPlayer.sendAction(m(), "premium.music.player.sd.downloader.action.get_pos")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    /**
     * Both this method and setProgressMax write progressBar.max. The value set here from the song
     * can later be replaced by a value from durationSubject.
     */
    @Synchronized
    open fun showSong(song: Song) {
        title.text = song.title
        SongArtLoader.loadArt(song, art)
        // duration is narrowed to Int before the division, so 245000 gives a max of 245.
        progressBar.max = song.duration.toInt() / 1000
    }

    @Synchronized
    open fun setProgressMax(max: Int) {
        progressBar.max = max
    }

    /**
     * Only countThread is stopped here. The subscriptions in disposables are left untouched.
     */
    override fun h() {
        super.h()
        countThread.stop()
    }

    /**
     * Each of these loggers casts the error to Throwable and prints its stack trace, so a failing
     * subject is reported instead of reaching RxJava's missing-onError handling.
     */
    private object SongErrorLogger : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {
            (o as Throwable).printStackTrace()
        }
    }

    private object StateErrorLogger : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {
            (o as Throwable).printStackTrace()
        }
    }

    private object PositionErrorLogger : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {
            (o as Throwable).printStackTrace()
        }
    }

    private object DurationErrorLogger : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {
            (o as Throwable).printStackTrace()
        }
    }
}
