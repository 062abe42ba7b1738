/*
 * Presents genres in a RecyclerView with data-bound rows built from instance_genre.
 * onCreateViewHolder only inflates. onBindViewHolder then looks up the genre by position and sets
 * it, the GenreArtResolver presenter and the lifecycle owner on the cached binding. items holds
 * the genres and is replaced via ModelAdapter.replaceItems.
 */
package free.mp3.downloader.pro.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import log.util.Logger
import free.mp3.downloader.pro.base.GenreList
import free.mp3.downloader.pro.binding.GenreItemBinding
import free.mp3.downloader.pro.model.Genre
import free.mp3.downloader.pro.ui.instance.GenreArtResolver
import premium.music.player.sd.downloader.R

class GenreAdapter(
    private val itemModel: GenreArtResolver,
    private val lifecycleOwner: LifecycleOwner
) : ModelAdapter<Genre>() {
    override val items: GenreList = GenreList()

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        try {
            this.itemCount.run {
                // This guards the lookup: itemCount is items.size, so for 5 genres only positions
                // 0 to 4 reach items[position].
                if (position < 0) return
                if (this <= position) return
            }

            val genre = items[position]

            // The cast assumes the holder came from onCreateViewHolder below.
            with(holder.binding as GenreItemBinding) {
                setGenre(genre)
                setPresenter(itemModel)
                // Qualified so the binding's own lifecycleOwner property is not picked up
                setLifecycleOwner(this@GenreAdapter.lifecycleOwner)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return BindingViewHolder(
                DataBindingUtil.inflate<ViewDataBinding>(
                        layoutInflater,
                        R.layout.instance_genre,
                        parent,
                        false
                )
        )
    }
}
