/*
 * Mirrors the state of a PlaybackController into observable fields for the now-playing screen, and
 * turns seek bar, popup menu, shuffle and play input into controller actions. load subscribes on
 * the main thread to the controller's song, state, position and duration streams and keeps the
 * subscriptions in disposables. Repeat and shuffle choices are written to AppPreferences, then
 * sent to the controller, then published, so the stored, applied and shown modes match. The
 * position field has three writers, all in seconds: the seek bar listener, the SeekTimer and the
 * position stream.
 */
package free.mp3.downloader.pro.ui.now_playing

import android.support.v4.media.session.PlaybackStateCompat
import android.view.Gravity
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.PopupMenu
import androidx.databinding.ObservableInt
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import free.mp3.downloader.pro.loader.AlbumLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.ui.listing.BaseViewModel
import free.mp3.downloader.pro.utils.MusicArtUtils
import free.mp3.downloader.pro.utils.SeekTimer
import free.mp3.downloader.pro.utils.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import premium.music.player.sd.downloader.R
import timber.log.Timber

class NowPlayingViewModel(
    val playerController: PlaybackController,
    private val preference: AppPreferences,
    private val albumLoader: AlbumLoader
) : BaseViewModel() {

    /**
     * The current song
     */
    val currentSong = SingleLiveEvent<Song>()

    /**
     * Playback position in seconds, also set from the seek bar
     */
    val position = ObservableInt(0)

    /**
     * Song duration in seconds
     */
    val duration = SingleLiveEvent<Int>()

    /**
     * The current playback state
     */
    val playbackState = SingleLiveEvent<Int?>()

    /**
     * The current repeat mode
     */
    val repeatMode = SingleLiveEvent<Int>()

    /**
     * The current shuffle mode
     */
    val shuffleMode = SingleLiveEvent<Int>()

    /**
     * Receives the id of a selected playlist menu option
     */
    var onMenuAction: (Int) -> Unit = {}

    /**
     * Seek timer for the position
     */
    private val positionTimer = SeekTimer(position)

    /**
     * Icon of the current song
     */
    val icon = SingleLiveEvent<String>()

    /**
     * Art of the current song
     */
    val art = SingleLiveEvent<String>()

    /**
     * Publishes the stored repeat and shuffle modes
     */
    init {
        // load reads these same preferences again and sets the fields directly.
        repeatMode.postValue(preference.getRepeatMode())
        shuffleMode.postValue(preference.getShuffle())
    }

    /**
     * Shows the repeat mode menu
     */
    val repeatClickListener = View.OnClickListener { view ->
        PopupMenu(view.context, view, Gravity.END).apply {
            inflate(R.menu.repeat_menu)
            setOnMenuItemClickListener(repeatMenuListener)
            show()
        }
    }

    /**
     * Listener for the position seek bar
     */
    val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        // This is copied into position on release, so it is in the same units as position.
        private var progress = 0

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            if (seekBar != null) progress = seekBar.progress
        }

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Taken from the bar when a touch starts, then only user drags are recorded, so
            // position updates moving the bar do not change the value sent on release.
            if (fromUser) this.progress = progress
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Setting position before sending the action shows the new value at once, without
            // waiting for the controller's next position update.
            position.set(progress)
            PlaybackController.sendActionExtra(playerController, "premium.music.player.sd.downloader.action.set_pos", progress)
        }

    }

    /**
     * Shows the queue playlist menu
     */
    val playlistClickListener = View.OnClickListener { view ->
        PopupMenu(view.context, view, Gravity.END).apply {
            // onMenuAction receives these ids: 8 to save the queue as a playlist, and 9 to add the
            // queue to a playlist.
            menu.add(0, 8, 0, view.context.getString(R.string.action_save_queue_as_playlist))
            menu.add(0, 9, 0, view.context.getString(R.string.action_add_queue_to_playlist))
            setOnMenuItemClickListener(menuForwarder)
            show()
        }
    }

    /**
     * Forwards a selected menu item to onMenuAction
     */
    private val menuForwarder = PopupMenu.OnMenuItemClickListener { item ->
        onMenuAction(item.itemId)
        // Returning true marks the click as handled.
        true
    }

    var onFinished: () -> Unit = {}

    /**
     * Applies the selected repeat mode
     */
    private val repeatMenuListener = PopupMenu.OnMenuItemClickListener { item ->
        val mode = when (item.itemId) {
            // Only repeat_one (0) and repeat_none (2) are matched by id; any other item maps to 1.
            // For example, choosing repeat_none stores, sends and publishes 2.
            R.id.repeat_one -> 0
            R.id.repeat_none -> 2
            else -> 1
        }

        // The mode is saved first, so the init block and load read back the same value the
        // controller was sent.
        preference.setRepeatMode(mode)
        PlaybackController.sendActionExtra(playerController, "premium.music.player.sd.downloader.action.repeat", mode)
        repeatMode.value = mode

        true
    }

    override fun load() {
        Timber.d("subscribe")
        repeatMode.value = preference.getRepeatMode()
        shuffleMode.value = preference.getShuffle()

        // Each stream gets its own error consumer, which only prints the stack trace. After an
        // error that stream stops updating its field.
        disposables.addAll(
            // Subscribe to song changes
            playerController.songSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ song ->
                    Timber.d("mSong")
                    currentSong.value = song
                    // The song duration is in milliseconds and becomes whole seconds. For example,
                    // 245300 becomes 245.
                    duration.value = song.duration.toInt() / 1000
                    setIcons(song)
                }, SubscribeErrorLogger),

            // Subscribe to playback state changes
            playerController.stateSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    playbackState.value = state
                    Timber.d("mPlaybackState")

                    // Playing starts the local timer. Buffering stops it and resets the position
                    // to 0. Paused and stopped only stop it. Any other state leaves the timer
                    // running or stopped as it was.
                    when (state) {
                        PlaybackStateCompat.STATE_PLAYING -> positionTimer.startTimer()
                        PlaybackStateCompat.STATE_BUFFERING -> {
                            positionTimer.stopTimer()
                            position.set(0)
                        }
                        PlaybackStateCompat.STATE_PAUSED -> positionTimer.stopTimer()
                        PlaybackStateCompat.STATE_STOPPED -> positionTimer.stopTimer()
                    }
                }, PlaybackErrorLogger),

            // Subscribe to position updates
            playerController.positionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pos ->
                    Timber.d("updatePosition")
                    // Controller positions are in milliseconds and are truncated to seconds, so
                    // 61500 becomes 61. Each update overwrites whatever the timer counted.
                    position.set(pos / 1000)
                }, PositionErrorLogger),

            // Subscribe to duration updates
            playerController.durationSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dur ->
                    Timber.d("updateDuration")
                    duration.value = dur / 1000
                }, DurationErrorLogger)
        )

        // This asks the controller for the current position after the subscriptions exist, so the
        // reply reaches positionSubject's observer instead of leaving position at 0.
        playerController.sendAction("premium.music.player.sd.downloader.action.get_pos", false)
    }

    fun togglePlayback() {
        Timber.d("toggle")
        // This takes the subject's latest song, or null if it holds none, in which case nothing is
        // sent. The song is passed back to playSong unchanged.
        val current = playerController.songSubject.value
        current?.let {
            Timber.d("toggle2")
            playerController.playSong(it)
        }
    }

    fun toggleShuffle() {
        // Any stored value above 0 counts as on and flips to 0. A value of 0 or below flips to 1.
        val shuffle = if (preference.getShuffle() > 0) 0 else 1
        preference.setShuffle(shuffle)
        playerController.shuffle(shuffle)
        shuffleMode.value = shuffle
    }

    /**
     * Loads missing album art for the song and publishes its icon and art
     */
    private fun setIcons(song: Song) {
        // The calling thread, the main thread when reached from the song subscription, waits until
        // the lookup on Dispatchers.IO finishes.
        runBlocking {
            withContext(Dispatchers.IO) {
                // Art is fetched only when the song has no icon and a positive album id. The same
                // getAlbumArt result is stored as both icon and art on the song object itself.
                if (song.icon.isEmpty() && song.albumId > 0) {
                    song.icon = albumLoader.getAlbumArt(song.albumId)
                    song.art = albumLoader.getAlbumArt(song.albumId)
                }

                MusicArtUtils.shouldLoadArt(preference, song.art)
            }.let { load ->
                if (load) {
                    icon.value = song.icon
                    art.value = song.art
                }
            }
        }
    }

    /**
     * This logger and the three below are identical, one for each stream subscribed in load. A
     * null throwable is ignored.
     */
    private object SubscribeErrorLogger: Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }
    }

    private object PlaybackErrorLogger: Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }
    }

    private object PositionErrorLogger: Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }
    }

    private object DurationErrorLogger: Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }
    }

    companion object
}
