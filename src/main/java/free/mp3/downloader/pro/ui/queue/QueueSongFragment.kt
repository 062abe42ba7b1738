/*
 * Shows the playback queue as a list of songs. onCreateView inflates the list, tags the art
 * resolver with the queue type and gives it the child fragment manager. It then observes
 * QueueSongViewModel.items and replaces the adapter's items on each change, before starting both
 * models' loads. onDestroyView undoes this by clearing both models' disposables and dropping the
 * fragment manager reference.
 */
package free.mp3.downloader.pro.ui.queue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import org.koin.androidx.viewmodel.ext.android.viewModel

import free.mp3.downloader.pro.AppResources.ViewIdConstants
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.adapter.ModelAdapter
import free.mp3.downloader.pro.ui.adapter.SongAdapter
import free.mp3.downloader.pro.ui.list.BaseFragment
import free.mp3.downloader.pro.ui.instance.SongArtResolver
import free.mp3.downloader.pro.utils.MyLinearLayoutManager

class QueueSongFragment : BaseFragment() {

    private val itemModel by viewModel<SongArtResolver>()
    private val listModel by viewModel<QueueSongViewModel>()
    /**
     * The lazy adapter belongs to the fragment, not the view, so the same adapter is reused when
     * the view is recreated.
     */
    private val adapter: ModelAdapter<Song> by lazy { SongAdapter(itemModel, this) }

    override fun onCreateView(
            inflater: LayoutInflater,
            group: ViewGroup?,
            bundle: Bundle?
    ): View? {
        val view = inflater.inflate(premium.music.player.sd.downloader.R.layout.list, group, false)
        val list = view.findViewById<RecyclerView>(ViewIdConstants.list)
        itemModel.type = TypeInstance.QUEUE_SONG
        list.layoutManager = MyLinearLayoutManager(context)
        list.adapter = adapter

        // Observing with viewLifecycleOwner ties the observer to this view, so a recreated view
        // does not stack observers; the recycled pool is cleared so holders from the previous
        // items are discarded before rebinding.
        listModel.items.observe(viewLifecycleOwner, Observer {
            list.recycledViewPool.clear()
            adapter.replaceItems(it)
        })

        itemModel.fragmentManager =
            childFragmentManager

        itemModel.load()
        listModel.load()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both models' subscriptions end with the view, and the next onCreateView calls load()
        // again. Cleared, not disposed: a disposed set would drop the subscriptions load() adds.
        itemModel.disposables.clear()
        listModel.disposables.clear()
        itemModel.fragmentManager = null
    }
}
