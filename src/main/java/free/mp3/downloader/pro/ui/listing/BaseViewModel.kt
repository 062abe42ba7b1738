package free.mp3.downloader.pro.ui.listing

import a.b.b.a_2
import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {

    val disposables = a_2()

    public override fun onCleared() {
        super.onCleared()
        disposables.a()
    }

    /**
     * Does nothing by default; subclasses override it to start their work.
     */
    open fun load() {

    }
}
