/*
 * Full-screen now-playing view built on MiniNowPlayingFragment, adding a seek bar, position and
 * duration labels, and repeat, shuffle and queue menus. onCreateView inflates the layout and fills
 * the inherited view fields. It then builds the progress updater over the position label and seek
 * bar, and calls setupControls. Dragging the seek bar only records a target, which is sent to the
 * progress updater and to CurrentSongRelay when the touch ends. Repeat and shuffle choices are
 * written to the inherited player, saved through CurrentSongRelay and shown in their icons; the
 * overflow menu opens dialogs over the current queue.
 */
package free.mp3.downloader.pro.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.PopupMenu
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.SeekBar
import free.mp3.downloader.pro.data.repository.PlaylistRepository
import free.mp3.downloader.pro.dialogs.PlaylistPickerDialog
import free.mp3.downloader.pro.dialogs.SaveQueueDialog
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.CurrentSongRelay
import free.mp3.downloader.pro.utils.ArtworkLoader
import free.mp3.downloader.pro.utils.PlaybackProgressUpdater
import free.mp3.downloader.pro.utils.SongListUtils
import free.mp3.downloader.pro.utils.TimeFormatter
import premium.music.player.sd.downloader.R

class NowPlayingFragment : MiniNowPlayingFragment() {

    lateinit var seekBar: SeekBar

    lateinit var songPositionView: AppCompatTextView
    private lateinit var songDurationView: AppCompatTextView
    private lateinit var repeatIcon: AppCompatImageView
    private lateinit var shuffleIcon: AppCompatImageView

    private val seekListener = ProgressSeekListener()

    /**
     * Seeks once per drag: progress during the drag is only remembered, and the position is pushed
     * on release, to the updater first and then to the relay.
     */
    private inner class ProgressSeekListener : SeekBar.OnSeekBarChangeListener {

        // Starts from the bar's progress when a touch begins, then holds only values the user set
        // by dragging. Progress set from code never overwrites the seek target.
        private var lastProgress = 0

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                lastProgress = progress
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            lastProgress = seekBar.progress
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // With the max set by bindSong the bar counts whole seconds, so releasing at 90 passes
            // 90 to both calls.
            countThread.updatePosition(lastProgress)
            CurrentSongRelay.instance.seekTo(context, lastProgress)
        }

    }

    /**
     * Toggles between two states: any positive shuffleMode counts as on and becomes 0, anything
     * else becomes 1. Each branch updates the player, the saved setting and the icon in that
     * order.
     */
    private val shuffleClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (player.shuffleMode > 0) {
                player.shuffleMode = 0
                CurrentSongRelay.instance.saveShuffleMode(context, 0)
                shuffleIcon.setImageDrawable(buildShuffleDrawable(0))
            } else {
                player.shuffleMode = 1
                CurrentSongRelay.instance.saveShuffleMode(context, 1)
                shuffleIcon.setImageDrawable(buildShuffleDrawable(1))
            }
        }
    }

    /**
     * Opens the repeat popup anchored at the icon; repeatMenuListener handles the choice.
     */
    private val repeatClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val popup = PopupMenu(v.context, v, Gravity.END)
            popup.menuInflater.inflate(R.menu.repeat_menu, popup.menu)
            popup.setOnMenuItemClickListener(repeatMenuListener)
            popup.show()
        }
    }

    /**
     * Maps menu items to repeat codes: one is 0, all is 1 and none is 2. These must match
     * buildRepeatDrawable, which draws 0 as one, 1 as all and anything else as off. Unknown ids
     * are reported as not handled.
     */
    private val repeatMenuListener = object : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            var res = true
            when (item.itemId) {

                R.id.repeat_all -> {
                    player.repeatMode = 1
                    CurrentSongRelay.instance.saveRepeatMode(context, 1)
                    repeatIcon.setImageDrawable(buildRepeatDrawable(1))
                }

                R.id.repeat_none -> {
                    player.repeatMode = 2
                    CurrentSongRelay.instance.saveRepeatMode(context, 2)
                    repeatIcon.setImageDrawable(buildRepeatDrawable(2))
                }

                R.id.repeat_one -> {
                    player.repeatMode = 0
                    CurrentSongRelay.instance.saveRepeatMode(context, 0)
                    repeatIcon.setImageDrawable(buildRepeatDrawable(0))
                }

                else -> res = false
            }
            return res
        }
    }

    /**
     * Builds the queue menu in code; ids 8 and 9 are the same literals that playlistMenuListener
     * switches on, so both places must change together.
     */
    private val menuClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val popup = PopupMenu(v.context, v, Gravity.END)
            popup.menu.add(0, 8, 0, v.context!!.getString(R.string.action_save_queue_as_playlist))
            popup.menu.add(0, 9, 0, v.context!!.getString(R.string.action_add_queue_to_playlist))
            popup.setOnMenuItemClickListener(playlistMenuListener)
            popup.show()
        }
    }

    private val playlistMenuListener = object : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            var res = true
            when (item.itemId) {

                // Copies the relay's current queue into a list and hands it to the save dialog.
                8 -> {
                    val frag = SaveQueueDialog()
                    frag.showWithSongs(childFragmentManager, SongListUtils.toList(CurrentSongRelay.instance.currentQueue()))
                }

                9 -> {
                    // Loading playlists needs a Context, so when context is null the item is still
                    // reported as handled but no dialog opens.
                    val context = context
                    if (context != null) {
                        val frag = PlaylistPickerDialog()
                        val picker = frag.setItems(PlaylistRepository.instance.loadPlaylists(context))
                        picker.showWithSongs(childFragmentManager, SongListUtils.toList(CurrentSongRelay.instance.currentQueue()))
                    }
                }

                else -> res = false
            }
            return res
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Inflated without attaching to the container; the fragment system adds the returned root
        // itself.
        val view = inflater.inflate(R.layout.fragment_now_playing, container, false)

        val songName = view.findViewById<AppCompatTextView>(R.id.songName)
        titleView = songName

        val songArt = view.findViewById<AppCompatImageView>(R.id.songArt)
        art = songArt

        val prevButton = view.findViewById<AppCompatImageButton>(R.id.btnPrev)
        this.prevButton = prevButton

        val nextButton = view.findViewById<AppCompatImageButton>(R.id.btnNext)
        this.nextButton = nextButton

        val togglePlayButton = view.findViewById<AppCompatImageButton>(R.id.togglePlay)
        togglePlay = togglePlayButton

        val bufferPlayBar = view.findViewById<ProgressBar>(R.id.bufferPlay)
        bufferPlay = bufferPlayBar

        seekBar = view.findViewById(R.id.seekBar)
        songPositionView = view.findViewById(R.id.songPos)
        songDurationView = view.findViewById(R.id.songDur)
        repeatIcon = view.findViewById(R.id.actionRepeat)
        shuffleIcon = view.findViewById(R.id.actionShuffle)
        val actionMenu = view.findViewById<AppCompatImageView>(R.id.actionMenu)
        actionMenu.setOnClickListener(menuClickListener)

        repeatIcon.setOnClickListener(repeatClickListener)
        // Icons start from the player's current modes, so the screen shows settings that were
        // chosen earlier.
        repeatIcon.setImageDrawable(buildRepeatDrawable(player.repeatMode))
        shuffleIcon.setOnClickListener(shuffleClickListener)
        shuffleIcon.setImageDrawable(buildShuffleDrawable(player.shuffleMode))

        // Built only after seekBar and songPositionView are assigned, because reading an
        // unassigned lateinit property throws.
        countThread = PlaybackProgressUpdater(songPositionView, this.seekBar)

        seekBar.setOnSeekBarChangeListener(seekListener)

        // Runs last, once every view field set here has been assigned.
        setupControls()

        return view
    }

    /**
     * The seek bar max and the duration label both use whole seconds: a duration of 215000 gives
     * max 215 and a label formatted from 215. Synchronized on the fragment like setProgressMax, so
     * the two never interleave their writes to the bar and label.
     */
    @Synchronized
    override fun bindSong(song: Song) {
        titleView.text = song.title

        ArtworkLoader.load(song, art)

        seekBar.max = song.duration.toInt() / 1000
        songDurationView.text = TimeFormatter.format((song.duration.toInt() / 1000))
    }

    /**
     * Unlike bindSong, takes the max already in the bar's units and uses it unchanged for the
     * label.
     */
    @Synchronized
    override fun setProgressMax(max: Int) {
        seekBar.max = max

        songDurationView.text = TimeFormatter.format(max)
    }

    /**
     * Returns null when the fragment has no context; any nonzero value picks the on icon.
     */
    private fun buildShuffleDrawable(enabled: Int): Drawable? {
        val context = context
        if (context != null) {
            return if (enabled != 0) {
                ContextCompat.getDrawable(context, R.drawable.ic_shuffle_1)
            } else {
                ContextCompat.getDrawable(context, R.drawable.ic_shuffle_0)
            }
        }
        return null
    }

    /**
     * Maps repeat codes to icons and returns null when no context is attached.
     */
    private fun buildRepeatDrawable(mode: Int): Drawable? {
        val context = context
        if (context != null) {
            when (mode) {
                0 // One
                ->
                    return ContextCompat.getDrawable(context, R.drawable.exo_controls_repeat_one)
                1 // All
                ->
                    return ContextCompat.getDrawable(context, R.drawable.exo_controls_repeat_all)
                else // None
                ->
                    return ContextCompat.getDrawable(context, R.drawable.exo_controls_repeat_off)
            }
        }
        return null

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
