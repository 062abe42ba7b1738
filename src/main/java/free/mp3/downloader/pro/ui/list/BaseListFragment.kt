/*
 * Shows a swipe-to-refresh list of models and pages it on scroll. onCreateView wires the presenter
 * and view model, observes the item list and refresh counter, then starts loading. Each new list
 * re-arms the scroll listener, which removes itself once the end is reached and asks the view
 * model for more. Disposables are cleared when the view is destroyed.
 */
package free.mp3.downloader.pro.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import log.util.Logger
import free.mp3.downloader.pro.AppResources
import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.adapter.ModelAdapter
import free.mp3.downloader.pro.ui.instance.BaseItemController
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import free.mp3.downloader.pro.utils.MyLinearLayoutManager
import premium.music.player.sd.downloader.R

/**
 * The abstract properties are read many times per view, so each must return the same instance every
 * call; otherwise observers, refresh and load would reach different objects.
 */
abstract class BaseListFragment<T : Model> : BaseFragment() {

    lateinit var recyclerView: RecyclerView

    abstract val type: TypeInstance

    abstract val presenter: BaseItemController<T>

    abstract val viewModel: LoaderListViewModel<T>

    abstract val listAdapter: ModelAdapter<T>

    open val lastVisiblePosition: Int
        get() = (recyclerView.layoutManager as MyLinearLayoutManager).findLastVisibleItemPosition()

    open fun clearCache() {}

    open fun createLayoutManager(): RecyclerView.LayoutManager = MyLinearLayoutManager(context)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.list_refresh, container, false)
        Logger.log("onCreateView")
        // Type and fragmentManager are set before presenter.load so the load sees them.
        presenter.type = type
        recyclerView = rootView.findViewById(AppResources.ViewIdConstants.list)
        rootView.findViewById<SwipeRefreshLayout>(AppResources.ViewIdConstants.refreshLayout).setColorSchemeColors(resources.getColor(R.color.accent))
        rootView.findViewById<SwipeRefreshLayout>(AppResources.ViewIdConstants.refreshLayout).setOnRefreshListener { viewModel.refresh() }

        recyclerView.layoutManager = createLayoutManager()
        recyclerView.adapter = listAdapter

        viewModel.items.observe(viewLifecycleOwner, Observer { list ->
            Logger.log("notifyDataSetChanged " + list.size + "}")
            // The recycled view pool is emptied so rows bound for the old list are not reused.
            recyclerView.recycledViewPool.clear()
            listAdapter.replaceItems(list)
            // The scroll listener is removed and added again after each new list, undoing its
            // self-removal and keeping exactly one attached.
            recyclerView.clearOnScrollListeners()
            recyclerView.addOnScrollListener(scrollListener)
        })

        viewModel.isRefreshing.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(count: Int) {
                Logger.log("isRefreshing $count")
                val layout: SwipeRefreshLayout = rootView.findViewById(AppResources.ViewIdConstants.refreshLayout)
                // Any count above zero shows the spinner; zero hides it.
                layout.setRefreshing(count > 0)
            }
        })
        presenter.fragmentManager = childFragmentManager
        presenter.load()
        viewModel.load()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the disposables ends subscriptions tied to this view so they cannot touch it
        // once it is gone.
        presenter.disposables.clear()
        viewModel.disposables.clear()
        presenter.fragmentManager = null
    }

    private fun refreshData() {
        viewModel.loadMore()
    }

    // Requests the next page once the last item has become visible.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        @Synchronized
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            val layoutManager = recyclerView.layoutManager
            val count = layoutManager?.itemCount
            // With 20 items and last visible position 19, 20 equals 19 + 1, so the next page
            // loads; a missing layout manager gives null and never matches.
            if (count == (lastVisiblePosition + 1)) {
                // Removing the listener first stops repeated loadMore calls while the page is
                // loading; the items observer adds it back when the list arrives.
                recyclerView.clearOnScrollListeners()
                refreshData()
            }
        }
    }
}
