/*
 * Feeds a listing screen from a PagedLoader. load() publishes the loader's current results, then
 * subscribes to two streams: a search-query subject that reuses or re-searches, and the rated
 * subject that refreshes with the stored query. refresh() and loadMore() run single loads on
 * demand. Each load does the loader work on the computation scheduler and publishes items on the
 * main thread, while isRefreshing counts loads in flight. All subscriptions go into disposables,
 * which are cleared with the model.
 */
package free.mp3.downloader.pro.ui.listing

import android.content.Context
import free.mp3.downloader.pro.base.PagedLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.utils.SingleLiveEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

open class LoaderListViewModel<T : Model>(private val context: Context,
                                     private val mPreference: AppPreferences,
                                     val loader: PagedLoader<T>) : AbstractListViewModel<T>() {

    /**
     * Holds the last query taken from the string subject. It starts from the stored query so that
     * a matching first emission can reuse results, and loadMore pages with it.
     */
    private var query = mPreference.getSearchQuery()

    // Number of running loads; above zero while refreshing
    val isRefreshing = SingleLiveEvent<Int>()

    /**
     * Each call adds two more subscriptions to disposables.
     */
    override fun load() {
        items.value = loader.getResults().toList()
        Timber.d("set from loader " + loader.getResults().size)
        disposables.addAll(StatusSubjects.getStringSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Hops to the main thread first so that the counter changes on the same thread
                    // that publishes items.
                    setRefreshing(true)
                    it
                }
                .observeOn(Schedulers.computation())
                .map { q ->
                    // An unchanged query reuses the loader's results while items are shown
                    val value = items.value
                    if (query == q && value != null && value.isNotEmpty()) {
                        Timber.d("load cached")
                        loader.getResults()
                    } else {
                        // The query is saved before searching, so a later repeat of it takes the
                        // cached branch, for example rock followed by rock again while items are
                        // shown.
                        query = q
                        // A failed search shows what the loader holds, and the next query is
                        // still taken.
                        try {
                            loader.search(q)
                        } catch (e: Exception) {
                            Timber.w(e)
                            loader.getResults()
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Timber.d("load from loader " + it.size)
                    items.value = it
                    setRefreshing(false)
                }, {
                    Timber.w(it)
                }), StatusSubjects.getRatedSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    setRefreshing(true)
                    it
                }
                .observeOn(Schedulers.computation())
                .map {
                    try {
                        // Reloads with the stored search query, not the query field.
                        loader.refresh(mPreference.getSearchQuery())
                    } catch (e: Exception) {
                        Timber.w(e)
                        loader.getResults()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    items.value = it
                    setRefreshing(false)
                }, {
                    Timber.w(it)
                }))
    }

    fun setRefreshing(active: Boolean) {
        // Null counts as zero. Two overlapping loads take the count from 0 to 1 to 2, and it drops
        // back to 0 only after both finish.
        isRefreshing.value = (isRefreshing.value ?: 0).let { if (active) it + 1 else it - 1 }
    }

    open fun refresh() {
        setRefreshing(true)
        disposables.add(Observable.just(true)
                .observeOn(Schedulers.computation())
                .map { loader.refresh(mPreference.getSearchQuery()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    items.value = it
                    setRefreshing(false)
                }, {
                    it.printStackTrace()
                    setRefreshing(false)
                }))
    }

    open fun loadMore() {
        Timber.d("loadMore ")
        setRefreshing(true)
        // The size is read before loading. With 20 items shown, a result of 20 is dropped and a
        // result of 35 is published.
        val prevSize = items.value?.size ?: 0
        disposables.add(Observable.just(true)
                .observeOn(Schedulers.computation())
                .map { loader.loadMore(query) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only publish when more items arrived
                    if (it.size > prevSize) {
                        items.value = it
                    }
                    setRefreshing(false)
                }, {
                    it.printStackTrace()
                    setRefreshing(false)
                }))
    }
}
