package free.mp3.downloader.pro.ui.listing

import io.reactivex.disposables.CompositeDisposable
import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {

    val disposables = CompositeDisposable()

    public override fun onCleared() {
        super.onCleared()
        // Cleared, not disposed: a pager hands back the same fragment, and so this same model,
        // when a removed page comes back, and its load() must be able to subscribe again.
        disposables.clear()
    }

    /**
     * Does nothing by default; subclasses override it to start their work.
     */
    open fun load() {

    }
}
