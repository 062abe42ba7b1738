/*
 * Inflates the compact now-playing layout and binds it to a NowPlayingViewModel scoped to this
 * fragment alone, unlike the activity-shared instance the full fragment uses. The view model is
 * loaded each time the view is built, and its disposables are cleared when the view is destroyed.
 */
package free.mp3.downloader.pro.ui.now_playing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import free.mp3.downloader.pro.binding.MiniPlayerBinding
import free.mp3.downloader.pro.ui.list.BaseFragment

import org.koin.androidx.viewmodel.ext.android.viewModel

import premium.music.player.sd.downloader.R

class MiniNowPlayingFragment: BaseFragment() {

    private lateinit var binding: MiniPlayerBinding
    private val viewModel by viewModel<NowPlayingViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):
            View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_now_playing_mini, container,
            false
        )
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)

        // Selected state lets the title marquee
        binding.titleText.isSelected = true
        // Called on every view creation and paired with the clearing of the view model's
        // disposables in onDestroyView.
        viewModel.load()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.disposables.clear()
    }


}
