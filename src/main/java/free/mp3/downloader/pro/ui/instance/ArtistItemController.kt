/*
 * Supplies artist rows with their art and handles their popup menu actions. getArt resolves an
 * artist's art lazily from its first song, falling back to that song's album art, and caches the
 * result on the item. The menu listener loads the artist's songs on an io thread, hands them to
 * the playback controller as play-next or enqueue, then posts a confirmation toast to the main
 * thread.
 */
package free.mp3.downloader.pro.ui.instance

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.AlbumLoader
import free.mp3.downloader.pro.loader.ArtistSongLoader
import free.mp3.downloader.pro.model.Artist
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R

class ArtistItemController(val context: Context,
                          preference: AppPreferences,
                          private val albumLoader: AlbumLoader,
                          private val loader: ArtistSongLoader,
                          private val playerController: PlaybackController
                          ) : BaseItemController<Artist>(preference) {

    override fun getArt(item: Artist): String {
        // Only type 1 artists with no art are looked up; once art is set, later calls skip the
        // loaders, but if every source is empty the lookup repeats on each call.
        if (item.art.isEmpty() && item.type == 1) {
            val song = loader.getFirstSongFor(item.id)
            // The albumId check skips the album lookup for songs with no album; the found art is
            // kept on the song as well as on the artist.
            if (song.art.isEmpty() && song.albumId > 0L) {
                song.art = albumLoader.getAlbumArt(song.albumId)
            }
            item.art = song.art
        }
        return item.art
    }

    inner class ArtistMenuListener(private val artist: Artist) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                4 -> {
                    // Queues the artist's songs in the background, then shows a confirmation toast.
                    Schedulers.io().scheduleDirect {
                        // The id must be set before refresh, which then runs with an empty query
                        // for this artist.
                        loader.onIdChanged(artist.id)
                        val songs = loader.refresh("")
                        playerController.addNext(songs)

                        AndroidSchedulers.mainThread().scheduleDirect { AppUtils.showShortToast(context, context.getString(R.string.info_done)) }
                    }
                    // Returns true at once, before the background work has queued anything.
                    return true
                }
                5 -> {
                    // Same as the play-next case, but the songs go to enqueue.
                    Schedulers.io().scheduleDirect {
                        loader.onIdChanged(artist.id)
                        val songs = loader.refresh("")
                        playerController.enqueue(songs)

                        AndroidSchedulers.mainThread().scheduleDirect { AppUtils.showShortToast(context, context.getString(R.string.info_done)) }
                    }
                    return true
                }
                else -> return false
            }
        }
    }
}
