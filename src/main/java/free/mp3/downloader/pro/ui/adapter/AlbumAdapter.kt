/*
 * Lists albums in a RecyclerView through data binding. onCreateViewHolder inflates instance_album
 * into a BindingViewHolder. onBindViewHolder then gives that binding the album at the position,
 * the shared controller and the lifecycle owner. The backing list is items, which is refilled
 * through replaceItems in ModelAdapter.
 */
package free.mp3.downloader.pro.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import log.util.Logger
import free.mp3.downloader.pro.base.AlbumList
import free.mp3.downloader.pro.binding.AlbumItemBinding
import free.mp3.downloader.pro.model.Album
import free.mp3.downloader.pro.ui.instance.AlbumItemController
import premium.music.player.sd.downloader.R

class AlbumAdapter(
    private val itemModel: AlbumItemController,
    private val lifecycleOwner: LifecycleOwner
) : ModelAdapter<Album>() {
    override val items: AlbumList = AlbumList()

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        try {
            this.itemCount.run {
                if (position < 0) return
                // The return leaves onBindViewHolder itself, not just run; with 3 items, position
                // 3 binds nothing.
                if (this <= position) return
            }

            val album = items[position]

            // This relies on onCreateViewHolder having inflated instance_album; a mismatched
            // binding throws ClassCastException, which is logged below.
            with(holder.binding as AlbumItemBinding) {
                setAlbum(album)
                setPresenter(itemModel)
                // Qualified so the binding's own lifecycleOwner property is not picked up
                setLifecycleOwner(this@AlbumAdapter.lifecycleOwner)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // Passing false lets RecyclerView attach the row itself.
        return BindingViewHolder(
                DataBindingUtil.inflate<ViewDataBinding>(
                        layoutInflater,
                        R.layout.instance_album,
                        parent,
                        false
                )
        )
    }
}
