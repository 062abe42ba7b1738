package free.mp3.downloader.pro.ui.instance

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.AlbumLoader
import free.mp3.downloader.pro.loader.AlbumSongLoader
import free.mp3.downloader.pro.model.Album
import free.mp3.downloader.pro.player.PlaybackController

class AlbumItemController(private val context: Context,
                          preference: AppPreferences,
                          private val loader: AlbumSongLoader,
                          private val playerController: PlaybackController,
                          private val albumLoader: AlbumLoader) : BaseItemController<Album>(preference) {

    override fun getArt(item: Album): String {
        // Only type 1 albums are looked up, and the result is cached on the item; an empty result
        // is looked up again on the next call.
        if (item.art.isEmpty() && item.type == 1) {
            item.art = albumLoader.getAlbumArt(item.id)
        }
        return item.art
    }

    inner class AlbumMenuListener(private val album: Album) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                // Both actions load this album's songs with an empty query; 4 passes them to
                // addNext (play next), 5 to enqueue (play last).
                4 -> {
                    // The id must be set before refresh, which runs against it; search would give
                    // back the songs cached for the previous id.
                    loader.onIdChanged(album.id)
                    val songs = loader.refresh("")
                    playerController.addNext(songs)
                    return true
                }
                5 -> {
                    loader.onIdChanged(album.id)
                    val songs = loader.refresh("")
                    playerController.enqueue(songs)
                    return true
                }
                else -> return false
            }
        }
    }
}
