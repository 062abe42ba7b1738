/*
 * Base for the list adapters: it holds a ModelList, reports its size as the item count and
 * replaces its whole contents at once.
 */
package free.mp3.downloader.pro.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import free.mp3.downloader.pro.base.ModelList
import free.mp3.downloader.pro.model.Model

abstract class ModelAdapter<T : Model> : RecyclerView.Adapter<BindingViewHolder>() {
    abstract val items: ModelList<T>

    fun replaceItems(data: List<T>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}
