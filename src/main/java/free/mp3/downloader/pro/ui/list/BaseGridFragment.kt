/*
 * Grid form of the list fragment. Both overrides are final, so the cast in lastVisiblePosition
 * always meets the MyGridLayoutManager that createLayoutManager installed.
 */
package free.mp3.downloader.pro.ui.list

import androidx.recyclerview.widget.RecyclerView
import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.utils.MyGridLayoutManager

abstract class BaseGridFragment<T : Model> : BaseListFragment<T>() {

    final override val lastVisiblePosition: Int
        get() = (recyclerView.layoutManager as MyGridLayoutManager).findLastVisibleItemPosition()

    final override fun createLayoutManager(): RecyclerView.LayoutManager = MyGridLayoutManager(context)
}
