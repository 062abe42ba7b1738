/*
 * Shows the playback queue in a RecyclerView whose adapter is refreshed from two streams: queue
 * contents from CurrentSongRelay and update signals from AppEventBus. Both subscriptions are added
 * to the inherited disposables and deliver on the main thread.
 */
package free.mp3.downloader.pro.fragments

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import free.mp3.downloader.pro.adapters.QueueAdapter
import free.mp3.downloader.pro.events.AppEventBus
import free.mp3.downloader.pro.player.CurrentSongRelay
import free.mp3.downloader.pro.utils.MyLinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import premium.music.player.sd.downloader.R

class QueueFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.queue, container, false)

        // With no context nothing is subscribed, and the view is returned without an adapter.
        if (context != null) {
            val adapter = QueueAdapter(context!!, childFragmentManager)
            // Main-thread delivery is needed because both consumers call notifyDataSetChanged,
            // which RecyclerView requires on the UI thread. Only the queue stream has an error
            // handler.
            disposables.addAll(
                    CurrentSongRelay.instance.queueUpdates()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(QueueSongsConsumer(adapter), ErrorLogger.instance),

                    AppEventBus.instance.fragmentUpdates()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(QueueUpdateConsumer(adapter))
            )

            view.findViewById<RecyclerView>(R.id.list).layoutManager = MyLinearLayoutManager(context)
            view.findViewById<RecyclerView>(R.id.list).adapter = adapter
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
