/*
 * Loads song lists for a LoaderListViewModel through a PagedLoader, running the loader work on the
 * computation scheduler and posting results to items on the main thread. The refreshing flag is
 * set at the start of each job and cleared when it succeeds. load shows the loader's cached
 * results at once, then reloads with the saved search query whenever StatusSubjects' rated subject
 * emits. refresh reloads with an empty query, and loadMore fetches the next page. Each
 * subscription goes into disposables, and errors are only logged.
 */
package free.mp3.downloader.pro.ui.single_list

import android.content.Context
import free.mp3.downloader.pro.base.PagedLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import timber.log.Timber

open class SongListViewModel(context: Context, mPreference: AppPreferences, loader: PagedLoader<Song>) :
    LoaderListViewModel<Song>(context, mPreference, loader) {
    
    private val mPreference = mPreference
    private val context = context
    
    final override fun load() {
        items.value = loader.getResults().toMutableList()
        Timber.d("set from loader " + loader.getResults().size)
        // The first map runs on the main thread, so setRefreshing(true) happens before
        // loader.refresh runs on the computation thread.
        disposables.addAll(StatusSubjects.getRatedSubject()
            .observeOn(AndroidSchedulers.mainThread())
            .map{ setRefreshing(true); it }
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .map{ loader.refresh(mPreference.getSearchQuery()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> items.value = result; setRefreshing(false) },
                LoadErrorConsumer.instance
                ))
    }

    final override fun refresh() {
        setRefreshing(true)
        disposables.add(io.reactivex.Observable.just(true)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .map { loader.refresh("") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> items.value = result; setRefreshing(false) },
                ReloadErrorConsumer.instance
            )
        )
    }

    final override fun loadMore() {
        Timber.d("loadMore ")
        setRefreshing(true)
        // The size is taken before the request starts. If 20 items are shown and the loader
        // returns 20, items is left as it is; if it returns 40, the list is replaced.
        val itemCount = items.value?.size ?: 0
        disposables.add(io.reactivex.Observable.just(true)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .map { loader.loadMore("") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    result -> if(result.size > itemCount) { items.value = result }
                    setRefreshing(false) },
                LoadMoreErrorConsumer.instance
                ))
    }

    /**
     * Each of the three error consumers is used through one shared instance. This one logs a
     * Timber warning, and the other two print the stack trace.
     */
    private class LoadErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            Timber.w(throwable)
        }

        companion object {
            val instance = LoadErrorConsumer()
        }
    }

    private class ReloadErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }

        companion object {
            val instance = ReloadErrorConsumer()
        }
    }

    private class LoadMoreErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }

        companion object {
            val instance = LoadMoreErrorConsumer()
        }
    }

}
