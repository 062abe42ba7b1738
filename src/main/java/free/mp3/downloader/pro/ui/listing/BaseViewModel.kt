package free.mp3.downloader.pro.ui.listing

import io.reactivex.disposables.CompositeDisposable
import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {

    val disposables = CompositeDisposable()

    public override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Does nothing by default; subclasses override it to start their work.
     */
    open fun load() {

    }
}
