/*
 * Gives every listing view model one items event that subclasses publish their list into.
 */
package free.mp3.downloader.pro.ui.listing

import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.utils.SingleLiveEvent

abstract class AbstractListViewModel<T : Model> : BaseViewModel() {
    val items = SingleLiveEvent<List<T>>()
}
