/*
 * Wraps a data binding so that RecyclerView holds its root view as the row.
 */
package free.mp3.downloader.pro.ui.adapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
