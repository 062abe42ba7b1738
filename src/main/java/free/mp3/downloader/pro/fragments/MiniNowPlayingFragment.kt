/*
 * Shows a compact now-playing bar with the song title, art, previous, next and play buttons, a
 * buffering spinner, and a progress bar driven by a ProgressObserver. onCreateView binds the views
 * and creates a ProgressBarCounter on progressBar; setupControls then wires the buttons to
 * CurrentSongRelay. setupControls also subscribes on the main thread to the relay's song,
 * playback-state, progress and duration streams. Positions and durations arrive in milliseconds
 * and are divided by 1000, so the bar counts seconds. onResume asks the relay to resume, and
 * onDestroyView stops the counter.
 */
package free.mp3.downloader.pro.fragments

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import free.mp3.downloader.pro.Ids
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.CurrentSongRelay
import free.mp3.downloader.pro.utils.ProgressBarCounter
import free.mp3.downloader.pro.utils.ProgressObserver
import free.mp3.downloader.pro.utils.SongArtLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import premium.music.player.sd.downloader.R
import timber.log.Timber

open class MiniNowPlayingFragment : BaseFragment() {
    lateinit var titleView: AppCompatTextView
    lateinit var art: AppCompatImageView
    lateinit var prevButton: AppCompatImageButton
    lateinit var nextButton: AppCompatImageButton
    lateinit var togglePlay: AppCompatImageButton
    lateinit var bufferPlay: ProgressBar
    lateinit var progressBar: ProgressBar
    /**
     * Started when playback is playing and stopped on pause, stop, buffering and in onDestroyView.
     */
    lateinit var countThread: ProgressObserver
    private var viewCache: HashMap<Any, Any>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_now_playing_mini, container, false)
        titleView = view.findViewById(Ids.ViewIds.songMiniName)
        art = view.findViewById(Ids.ViewIds.miniArt)
        prevButton = view.findViewById(Ids.ViewIds.btnMiniPrev)
        nextButton = view.findViewById(Ids.ViewIds.btnMiniNext)
        togglePlay = view.findViewById(Ids.ViewIds.togglePlayMini)
        bufferPlay = view.findViewById(Ids.ViewIds.bufferPlayMini)
        progressBar = view.findViewById(Ids.ViewIds.progressBar)
        // This must exist before setupControls, because the playback-state and progress
        // subscriptions call into it.
        countThread = ProgressBarCounter(progressBar)
        setupControls()
        return view
    }

    fun setupControls() {
        // A marquee only scrolls while the view is selected and single-line, which is why the next
        // two lines set both.
        titleView.ellipsize = TextUtils.TruncateAt.MARQUEE
        titleView.isSelected = true
        titleView.setSingleLine(true)
        prevButton.setOnClickListener { CurrentSongRelay.previous(context) }
        nextButton.setOnClickListener { CurrentSongRelay.next(context) }
        togglePlay.setOnClickListener {
            Timber.d("togglePlay ")
            // When the relay has no current song, the click does nothing.
            val song = CurrentSongRelay.currentSong().value()
            if (song != null) {
                Timber.d("togglePlay %s", song.title)
                CurrentSongRelay.play(context, song)
            }
        }

        // All four subscriptions go into the base fragment's disposables() container. Progress and
        // duration values are divided by 1000 to match the seconds scale of progressBar.max, so
        // 215000 ms becomes 215.
        disposables().addAll(
                CurrentSongRelay.currentSong()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ this.bindSong(it) }, SongErrorLogger),
                CurrentSongRelay.playbackState()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ playbackState ->
                            when (playbackState) {
                                // Playing shows the pause icon, hides the spinner and starts the
                                // counter.
                                PlaybackStateCompat.STATE_PLAYING -> {
                                    bufferPlay.visibility=View.GONE
                                    togglePlay.visibility = View.VISIBLE
                                    togglePlay.setImageResource(R.drawable.exo_controls_pause)
                                    countThread.start()
                                }
                                // States not listed in this when, such as error or none, leave the
                                // controls unchanged.
                                PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_STOPPED -> {
                                    bufferPlay.visibility=View.GONE
                                    togglePlay.setImageResource(R.drawable.exo_controls_play)
                                    togglePlay.visibility = View.VISIBLE
                                    countThread.stop()
                                }
                                // While buffering, the spinner replaces the toggle button and the
                                // bar resets to 0.
                                PlaybackStateCompat.STATE_BUFFERING -> {
                                    togglePlay.visibility = View.GONE
                                    bufferPlay.visibility=View.VISIBLE
                                    countThread.stop()
                                    countThread.setProgress(0)
                                }
                            }
                        }, PlaybackStateErrorLogger),
                CurrentSongRelay.progress()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ integer -> this.countThread.setProgress(integer!! / 1000) }, ProgressErrorLogger),
                CurrentSongRelay.duration()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ duration -> this.setProgressMax(duration!! / 1000) }, PlaybackPositionErrorLogger))

    }

    override fun onResume() {
        super.onResume()
        try {
            // An IllegalStateException from resuming is printed, and the fragment carries on.
            CurrentSongRelay.resume(context)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    @Synchronized
    open fun bindSong(song: Song) {
        titleView.text = song.title
        SongArtLoader.load(song, art)
        // Milliseconds become whole seconds by integer division, so 183500 gives 183; a later
        // duration emission can overwrite this through setProgressMax.
        progressBar.max = song.duration.toInt() / 1000
    }

    @Synchronized
    open fun setProgressMax(max: Int) {
        progressBar.max = max
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping here keeps the counter from updating a progress bar whose view is gone.
        countThread.stop()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
