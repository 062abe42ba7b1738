/*
 * Inflates the playing queue and, when the fragment has a context, binds a QueueAdapter to two
 * streams observed on the main thread. MusicPlayer.queueObservable replaces the adapter's items
 * with each new queue. QueueUpdates only asks the adapter to redraw the items it already holds.
 * Both subscriptions go into the disposables inherited from BaseFragment. With no context, the
 * view is returned with its list left unbound.
 */
package free.mp3.downloader.pro.ui.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import free.mp3.downloader.pro.ViewIds.MiniPlayerIds
import free.mp3.downloader.pro.data.source.QueueUpdates
import free.mp3.downloader.pro.player.MusicPlayer
import free.mp3.downloader.pro.ui.adapters.QueueAdapter
import free.mp3.downloader.pro.utils.MyLinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import premium.music.player.sd.downloader.R
import timber.log.Timber
import java.util.Vector

class QueueFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val view = inflater.inflate(R.layout.queue, container, false)
        val c = context
        if (c != null) {
            val queueAdapter = QueueAdapter(c, childFragmentManager)

            disposables.addAll(
                MusicPlayer.queueObservable()
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                        // Vector(it) copies the emitted collection, so the adapter keeps its own
                        // list and later changes to the emitted one do not reach it. A refresh
                        // follows so the new items are drawn.
                        queueAdapter.items = Vector(it)
                        Timber.d("items %d", it.size)
                        queueAdapter.refresh()
                    }, Consumer { it.printStackTrace() }),

                QueueUpdates.observe()
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                        Timber.d("updateFragments")
                        // No item data changes here; the refresh only redraws rows, for example
                        // when the state of the current song changes elsewhere.
                        queueAdapter.refresh()
                    }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            )

            val songsList = view.findViewById<RecyclerView>(MiniPlayerIds.list)
            // The layout manager and adapter are set only inside the context check, after the
            // adapter's subscriptions exist.
            songsList.layoutManager = MyLinearLayoutManager()
            songsList.adapter = queueAdapter
        }
        return view
    }
}
