/*
 * Builds the full player screen on top of the mini player: it fills the parent's view fields from
 * the layout, then adds position and duration text, repeat and shuffle controls, and a popup menu
 * that saves the queue as a playlist or adds it to one. Each repeat or shuffle choice is written
 * to settings4, sent to MusicPlayer and shown by redrawing the icon from the same int code, so
 * these three stay in step. The seek bar keeps the user's drag value and, on release, passes it to
 * progressCounter and to MusicPlayer as a set_pos action. onCreateView must run before any
 * listener fires, because every lateinit view is assigned there.
 */
package free.mp3.downloader.pro.ui.fragments

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import free.mp3.downloader.pro.ViewIds.MiniPlayerIds
import free.mp3.downloader.pro.data.source.local.PlaylistRepository
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.MusicPlayer
import free.mp3.downloader.pro.ui.dialogs.PlaylistDialog
import free.mp3.downloader.pro.ui.dialogs.PlaylistDialogFactory
import free.mp3.downloader.pro.ui.dialogs.SaveQueueDialog
import free.mp3.downloader.pro.utils.ArtLoaderBlock
import free.mp3.downloader.pro.utils.QueueUtils
import free.mp3.downloader.pro.utils.SeekProgressCounter
import free.mp3.downloader.pro.utils.TimeFormatter
import kotlinx.coroutines.f
import premium.music.player.sd.downloader.R

class NowPlayingFragment : MiniNowPlayingFragment() {

    private lateinit var songDur: AppCompatTextView
    lateinit var songPos: AppCompatTextView

    private lateinit var repeatIcon: AppCompatImageView
    private lateinit var shuffleIcon: AppCompatImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_now_playing, container, false)
        title = view.findViewById(MiniPlayerIds.songName)
        art = view.findViewById(MiniPlayerIds.songArt)
        prevButton = view.findViewById(MiniPlayerIds.btnPrev)
        nextButton = view.findViewById(MiniPlayerIds.btnNext)
        togglePlayButton = view.findViewById(MiniPlayerIds.togglePlay)
        bufferProgress = view.findViewById(MiniPlayerIds.bufferPlay)
        seekBar = view.findViewById(MiniPlayerIds.seekBar)
        songPos = view.findViewById(MiniPlayerIds.songPos)
        songDur = view.findViewById(MiniPlayerIds.songDur)
        val songActionMenu = view.findViewById<AppCompatImageView>(MiniPlayerIds.actionMenu)
        repeatIcon = view.findViewById(MiniPlayerIds.actionRepeat)
        shuffleIcon = view.findViewById(MiniPlayerIds.actionShuffle)

        // The listeners are fields, so they exist before onCreateView attaches them; they are also
        // not recreated on each click.
        songActionMenu.setOnClickListener(moreClickListener)

        repeatIcon.setOnClickListener(repeatClickListener)
        // The starting icons come from the stored settings4 values, so the screen shows the
        // current modes before any tap.
        repeatIcon.setImageDrawable(createRepeatDrawable(settings4.repeat))

        shuffleIcon.setOnClickListener(shuffleClickListener)
        shuffleIcon.setImageDrawable(createShuffleDrawable(settings4.shuffle))

        // This has to come after songPos and seekBar are assigned, since the counter is built from
        // both views.
        progressCounter = SeekProgressCounter(songPos, seekBar)

        seekBar.setOnSeekBarChangeListener(seekListener)
        // bindControls is called last, so it sees every view already found above.
        bindControls()
        return view
    }

    // Shuffle mode 0 is off, any other value is on
    private fun createShuffleDrawable(shuffleMode: Int): Drawable? {
        // Both drawable helpers return null when the fragment has no context, and
        // setImageDrawable(null) then clears the icon rather than failing.
        val context = this.context
        if (context != null) {
            if (shuffleMode != 0) {
                return ContextCompat.getDrawable(context, R.drawable.ic_shuffle_1)
            } else {
                return ContextCompat.getDrawable(context, R.drawable.ic_shuffle_0)
            }
        }
        return null
    }


    // Repeat mode 0 repeats the current song, 1 repeats all, anything else is off
    private fun createRepeatDrawable(repeatMode: Int): Drawable? {
        val context = this.context
        if (context != null) {
            when (repeatMode) {
                0 -> return ContextCompat.getDrawable(context, R.drawable.exo_controls_repeat_one)
                1 -> return ContextCompat.getDrawable(context, R.drawable.exo_controls_repeat_all)
                else -> return ContextCompat.getDrawable(context, R.drawable.exo_controls_repeat_off)
            }
        }
        return null
    }

    // Menu item ids 8 and 9 are handled in moreMenuListener
    private val moreClickListener = View.OnClickListener { v ->
        val anchor = v.context
        // The menu is anchored to the tapped view and rebuilt on every tap, adding the two fixed
        // items.
        val popupMenu = PopupMenu(anchor, v)

        popupMenu.getMenu().add(
            Menu.NONE,
            8,
            Menu.NONE,
            v.context.getString(R.string.action_save_queue_as_playlist)
        )

        popupMenu.getMenu().add(
            Menu.NONE,
            9,
            Menu.NONE,
            v.context.getString(R.string.action_add_queue_to_playlist)
        )
        popupMenu.setOnMenuItemClickListener(moreMenuListener)
        popupMenu.show()
    }

    private val moreMenuListener = PopupMenu.OnMenuItemClickListener { repeatItem ->
        when (repeatItem.itemId) {
            8 -> {
                val saveQueueDialog = SaveQueueDialog()
                // The dialog gets the song ids of the queue as it stands at the moment of the tap,
                // not a live view of the queue.
                saveQueueDialog.show(childFragmentManager, QueueUtils.songIds(MusicPlayer.queue()))

                return@OnMenuItemClickListener true
            }
            9 -> {
                // With no context, no dialog is shown, but the click is still reported as handled.
                context?.let {
                    val playlistDialogFactory = PlaylistDialogFactory()
                    val addToPlaylistDialog: PlaylistDialog<Playlist> =
                        playlistDialogFactory.create(PlaylistRepository.loadPlaylists(it))
                    addToPlaylistDialog.show(childFragmentManager, QueueUtils.songIds(MusicPlayer.queue()))
                }
                return@OnMenuItemClickListener true
            }
            else -> return@OnMenuItemClickListener false
        }
    }

    /**
     * Both this method and showSong lock on the fragment instance, so their writes to seekBar.max
     * and songDur cannot interleave.
     */
    @Synchronized
    override fun setProgressMax(max: Int) {
        seekBar.max = max
        songDur.text = TimeFormatter.format(max)
    }

    @Synchronized
    override fun showSong(song: Song) {
        title.text = song.title
        f.a(ArtLoaderBlock(art, song))
        // The song duration is in milliseconds and the bar counts whole seconds. For example, a
        // duration of 215000 gives max 215, and songDur shows 215 formatted.
        seekBar.max = song.duration.toInt() / 1000
        songDur.text = TimeFormatter.format(song.duration.toInt() / 1000)
    }

    lateinit var seekBar: SeekBar

    private val seekListener = object : SeekBar.OnSeekBarChangeListener {
        // Taken from the bar when a touch starts, then updated only by the user's drags, so
        // position updates from code during a drag do not change the value sent on release.
        private var progress = 0
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                this.progress = progress
            }
        }

        // Seeding the value from the bar means a tap with no drag sends the current position
        // instead of a stale one.
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            if (seekBar != null) {
                this.progress = seekBar.progress
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // The counter is updated before the player is told, so the shown position moves at
            // once. The value uses the bar's units, which are seconds when showSong set max.
            progressCounter.setProgress(progress)
            MusicPlayer.sendAction(context, "premium.music.player.sd.downloader.action.set_pos", progress)
        }
    }

    private val shuffleClickListener = View.OnClickListener {

        // The click toggles between 0 and 1, and any positive stored value counts as on, so it
        // switches to 0.
        if (settings4.shuffle > 0) {
            settings4.shuffle = 0
            MusicPlayer.setShuffleMode(context, 0)
            shuffleIcon.setImageDrawable(createShuffleDrawable(0))
        } else {
            settings4.shuffle = 1
            MusicPlayer.setShuffleMode(context, 1)
            shuffleIcon.setImageDrawable(createShuffleDrawable(1))
        }
    }

    private val repeatClickListener = View.OnClickListener { v ->
        val anchor = v.context
        val popupMenu = PopupMenu(anchor, v)
        popupMenu.inflate(R.menu.menu_repeat)
        popupMenu.setOnMenuItemClickListener(repeatMenuListener)
        popupMenu.show()
    }

    /**
     * Menu ids map to the repeat codes used by createRepeatDrawable: repeat_none gives 2,
     * repeat_one gives 0 and repeat_all gives 1. Any other id returns false so the menu leaves it
     * unhandled.
     */
    private val repeatMenuListener = PopupMenu.OnMenuItemClickListener { repeatItem ->
        when (repeatItem.itemId) {
            R.id.repeat_none -> {
                settings4.repeat = 2
                MusicPlayer.setRepeatMode(context, 2)
                repeatIcon.setImageDrawable(createRepeatDrawable(2))

                return@OnMenuItemClickListener true
            }
            R.id.repeat_one -> {
                settings4.repeat = 0
                MusicPlayer.setRepeatMode(context, 0)
                repeatIcon.setImageDrawable(createRepeatDrawable(0))
                return@OnMenuItemClickListener true
            }
            R.id.repeat_all -> {
                settings4.repeat = 1
                MusicPlayer.setRepeatMode(context, 1)
                repeatIcon.setImageDrawable(createRepeatDrawable(1))
                return@OnMenuItemClickListener true
            }
            else -> return@OnMenuItemClickListener false
        }
    }

    companion object
}
