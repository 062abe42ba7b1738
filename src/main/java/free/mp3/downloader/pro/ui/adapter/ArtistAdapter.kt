/*
 * Binds artists into RecyclerView rows. Each row is created from instance_artist in
 * onCreateViewHolder. onBindViewHolder then sets its artist, presenter and lifecycle owner, and
 * any exception during binding is caught and passed to Logger.error. Rows come from items, which
 * ModelAdapter.replaceItems swaps out as a whole.
 */
package free.mp3.downloader.pro.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import log.util.Logger
import free.mp3.downloader.pro.base.ArtistList
import free.mp3.downloader.pro.binding.ArtistItemBinding
import free.mp3.downloader.pro.model.Artist
import free.mp3.downloader.pro.ui.instance.ArtistItemController
import premium.music.player.sd.downloader.R

class ArtistAdapter(
    private val itemModel: ArtistItemController,
    private val lifecycleOwner: LifecycleOwner
) : ModelAdapter<Artist>() {
    override val items: ArtistList = ArtistList()

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        try {
            this.itemCount.run {
                // Negative or past-the-end positions return from the whole method, so the row
                // keeps its previous data.
                if (position < 0) return
                if (this <= position) return
            }

            val artist = items[position]

            // Works only while onCreateViewHolder inflates instance_artist; otherwise the cast
            // throws and the catch logs it.
            with(holder.binding as ArtistItemBinding) {
                setArtist(artist)
                setPresenter(itemModel)
                // Qualified so the binding's own lifecycleOwner property is not picked up
                setLifecycleOwner(this@ArtistAdapter.lifecycleOwner)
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
                        R.layout.instance_artist,
                        parent,
                        false
                )
        )
    }
}
