package free.mp3.downloader.pro.ui.single_list

import android.content.Context
import c.a.a_2
import free.mp3.downloader.pro.base.PagedLoader
import free.mp3.downloader.pro.data.local.MyPreference
import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

open class SongListViewModel(context: Context, mPreference: MyPreference, loader: PagedLoader<Song>) :
    LoaderListViewModel<Song>(context, mPreference, loader) {
    
    private val mPreference = mPreference
    private val context = context
    
    /**
     * Shows the loader's cached results at once, then reruns loader.refresh with the saved search
     * query each time ratedSubject emits.
     */
    final override fun load() {
        items.value = loader.results.toMutableList()
        a_2.a("set from loader " + loader.results.size)
        // The isRefreshing flag and the items are set on the main thread, while the loader runs on
        // the computation scheduler.
        disposables.addAll(StatusSubjects.ratedSubject
            .observeOn(AndroidSchedulers.mainThread())
            .map{ isRefreshing = true; it }
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .map{ loader.refresh(mPreference.searchQuery) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> items.value = result; isRefreshing = false },
                LoadErrorConsumer.instance
                ))
    }

    final override fun refresh() {
        isRefreshing = true
        disposables.add(io.reactivex.Observable.just(true)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .map { loader.refresh("") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> items.value = result; isRefreshing = false },
                ReloadErrorConsumer.instance
            )
        )
    }

    final override fun loadMore() {
        a_2.a("loadMore ")
        isRefreshing = true
        // The count is taken before loading. A result no larger than it leaves the list unchanged,
        // for example 20 items before and 20 after. So an exhausted loader does not replace the
        // list.
        val itemCount = items.value?.size ?: 0
        disposables.add(io.reactivex.Observable.just(true)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .map { loader.loadMore("") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    result -> if(result.size > itemCount) { items.value = result }
                    isRefreshing = false },
                LoadMoreErrorConsumer.instance
                ))
    }

    /**
     * An error ends the subscription. After a failed load, later ratedSubject emissions are no
     * longer handled.
     */
    private class LoadErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            a_2.b(throwable)
        }

        companion object {
            /**
             * These consumers hold no state, so one shared instance serves every subscription.
             */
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
