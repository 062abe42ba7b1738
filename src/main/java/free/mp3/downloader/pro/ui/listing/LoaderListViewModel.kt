package free.mp3.downloader.pro.ui.listing

import android.content.Context
import b.a.h
import free.mp3.downloader.pro.base.PagedLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.utils.SingleLiveEvent

open class LoaderListViewModel<T : Model>(private val context: Context,
                                     private val mPreference: AppPreferences,
                                     val loader: PagedLoader<T>) : AbstractListViewModel<T>() {

    /**
     * Last searched query, starting from the stored preference so an early matching query can
     * reuse loader results.
     */
    private var query = mPreference.searchQuery

    // Number of running loads; above zero while refreshing
    val isRefreshing = SingleLiveEvent<Int>()

    override fun load() {
        // Shows whatever the loader already holds before any query arrives.
        items.value = h.c(loader.results)
        c.a.a_2.a("set from loader " + loader.results.size)
        disposables.a(StatusSubjects.stringSubject
                .a(a.b.a.b.a_2.a())
                .a {
                    setRefreshing(true)
                    it
                }
                .a(a.b.h.a_2.a())
                .a { q ->
                    // An unchanged query reuses the loader's results while items are shown
                    val value = items.value
                    // Example: the same query with zero items shown still calls search.
                    if (query == q && value != null && value.isNotEmpty()) {
                        c.a.a_2.a("load cached")
                        loader.results
                    } else {
                        query = q
                        loader.search(q)
                    }
                }
                .a(a.b.a.b.a_2.a())
                .a({
                    c.a.a_2.a("load from loader " + it.size)
                    items.value = it
                    setRefreshing(false)
                }, {
                    c.a.a_2.b(it)
                }), StatusSubjects.ratedSubject
                .a(a.b.a.b.a_2.a())
                .a {
                    setRefreshing(true)
                    it
                }
                .a(a.b.h.a_2.a())
                .a { loader.refresh(mPreference.searchQuery) }
                .a(a.b.a.b.a_2.a())
                .a({
                    items.value = it
                    setRefreshing(false)
                }, {
                    c.a.a_2.b(it)
                }))
    }

    fun setRefreshing(active: Boolean) {
        // Null counts as 0. Example: two loads start (2) and one finishes (1), so it is still
        // refreshing.
        isRefreshing.value = (isRefreshing.value ?: 0).let { if (active) it + 1 else it - 1 }
    }

    open fun refresh() {
        setRefreshing(true)
        // Each call adds its own subscription, so overlapping refreshes each raise and lower the
        // counter.
        disposables.a(a.b.h_2.a(true)
                .a(a.b.h.a_2.a())
                .a { loader.refresh(mPreference.searchQuery) }
                .a(a.b.a.b.a_2.a())
                .a({
                    items.value = it
                    setRefreshing(false)
                }, {
                    it.printStackTrace()
                }))
    }

    open fun loadMore() {
        c.a.a_2.a("loadMore ")
        setRefreshing(true)
        // Size is taken before loading. With 20 shown and 20 returned, items is left unchanged.
        val prevSize = items.value?.size ?: 0
        disposables.a(a.b.h_2.a(true)
                .a(a.b.h.a_2.a())
                .a { loader.loadMore(query) }
                .a(a.b.a.b.a_2.a())
                .a({
                    // Only publish when more items arrived
                    if (it.size > prevSize) {
                        items.value = it
                    }
                    setRefreshing(false)
                }, {
                    it.printStackTrace()
                }))
    }
}
