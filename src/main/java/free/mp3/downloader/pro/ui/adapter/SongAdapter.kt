/*
 * Shows songs in a RecyclerView using rows inflated from instance_song. onBindViewHolder gives
 * each row's binding its song, the SongArtResolver as actions, the whole items list and the
 * lifecycle owner, so every row sees the same list object. Items change through
 * ModelAdapter.replaceItems, which triggers a full rebind.
 */
package free.mp3.downloader.pro.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import log.util.Logger
import free.mp3.downloader.pro.base.SongList
import free.mp3.downloader.pro.binding.SongItemBindingBase
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.ui.instance.SongArtResolver
import premium.music.player.sd.downloader.R

class SongAdapter(
    private val itemModel: SongArtResolver,
    private val lifecycleOwner: LifecycleOwner
) : ModelAdapter<Song>() {
    override val items: SongList = SongList()

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        try {
            this.itemCount.run {
                if (position < 0) return
                // itemCount equals items.size, so the position must be below it before
                // items[position] is read.
                if (this <= position) return
            }

            val song = items[position]

            with(holder.binding as SongItemBindingBase) {
                setSong(song)
                setActions(itemModel)
                // This passes the adapter's own list, not a copy, so a later replaceItems changes
                // what already-bound rows refer to.
                setList(items)
                // Qualified so the binding's own lifecycleOwner property is not picked up
                setLifecycleOwner(this@SongAdapter.lifecycleOwner)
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
                        R.layout.instance_song,
                        parent,
                        false
                )
        )
    }
}
