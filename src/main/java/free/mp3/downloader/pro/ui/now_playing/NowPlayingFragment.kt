/*
 * Builds the full now-playing view on a NowPlayingViewModel obtained through sharedViewModel, so
 * it is scoped to the host activity rather than to this fragment. Seek bar events go to the view
 * model's listener. Menu actions come back through the onMenuAction callback: id 8 opens the
 * add-to-playlist dialog, id 9 opens a PlayerAwareFragment dialog, and any other id does nothing.
 */
package free.mp3.downloader.pro.ui.now_playing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import free.mp3.downloader.pro.binding.NowPlayingBinding
import free.mp3.downloader.pro.ui.list.BaseFragment
import free.mp3.downloader.pro.ui.dialog.PlayerAwareFragment
import free.mp3.downloader.pro.ui.dialog.AddToPlaylistDialog

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import premium.music.player.sd.downloader.R

class NowPlayingFragment : BaseFragment() {

    private lateinit var binding: NowPlayingBinding
    private val viewModel by sharedViewModel<NowPlayingViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_now_playing, container, false)
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)

        binding.trackTitleTextView.isSelected = true
        binding.seekBar.setOnSeekBarChangeListener(viewModel.seekBarListener)

        viewModel.onMenuAction = { id ->
            when (id) {
                8 -> {
                    AddToPlaylistDialog().showDialog(childFragmentManager)

                }
                9 -> {
                    PlayerAwareFragment().showDialog(childFragmentManager)
                }
            }
        }

        viewModel.load()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.disposables.clear()
        // The activity-scoped view model can outlive this view, so the callback is swapped for a
        // no-op to stop it from opening dialogs on the child fragment manager of a destroyed view.
        viewModel.onMenuAction = { }
    }
}
