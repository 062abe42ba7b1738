/*
 * Renders playlists as data-bound RecyclerView rows. onCreateViewHolder builds a BindingViewHolder
 * from instance_playlist without attaching it, since RecyclerView adds rows itself.
 * onBindViewHolder later fills that binding with the playlist at the position, the
 * PlaylistArtResolver presenter and the lifecycle owner. Data reaches items only through
 * ModelAdapter.replaceItems.
 */
package free.mp3.downloader.pro.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import log.util.Logger
import free.mp3.downloader.pro.base.PlaylistList
import free.mp3.downloader.pro.binding.PlaylistItemBinding
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.ui.instance.PlaylistArtResolver
import premium.music.player.sd.downloader.R

class PlaylistAdapter(
    private val itemModel: PlaylistArtResolver,
    private val lifecycleOwner: LifecycleOwner
) : ModelAdapter<Playlist>() {
    override val items: PlaylistList = PlaylistList()

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        try {
            this.itemCount.run {
                // Out-of-range positions, such as 2 when only 2 playlists exist, return early
                // without touching the row.
                if (position < 0) return
                if (this <= position) return
            }

            val playlist = items[position]

            with(holder.binding as PlaylistItemBinding) {
                setPlaylist(playlist)
                setPresenter(itemModel)
                // Qualified so the binding's own lifecycleOwner property is not picked up
                setLifecycleOwner(this@PlaylistAdapter.lifecycleOwner)
            }
        } catch (e: Exception) {
            // Binding failures, including a wrong binding type from the cast above, are logged
            // rather than rethrown.
            Logger.error(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return BindingViewHolder(
                DataBindingUtil.inflate<ViewDataBinding>(
                        layoutInflater,
                        R.layout.instance_playlist,
                        parent,
                        false
                )
        )
    }
}
