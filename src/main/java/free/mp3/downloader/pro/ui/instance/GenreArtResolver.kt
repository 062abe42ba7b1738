/*
 * Resolves cover art for genres and runs the genre popup-menu actions. getArt fills a genre's art
 * at most once per successful lookup: for an empty-art genre of type 1 it reads one member song
 * from MediaStore and stores that song's art, or its album art, on the item, so later calls just
 * return the stored string. The menu listener loads the genre's songs on an io thread through the
 * GenreSongLoader held by this resolver, passes them to the PlaybackController, and then posts a
 * toast on the main thread.
 */
package free.mp3.downloader.pro.ui.instance

import android.content.Context
import android.provider.MediaStore
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import free.mp3.downloader.pro.loader.AlbumLoader
import free.mp3.downloader.pro.loader.GenreSongLoader
import free.mp3.downloader.pro.loader.SongLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Genre
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.emptySong
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R

class GenreArtResolver(
        val context: Context, preference: AppPreferences,
        private val albumLoader: AlbumLoader,
        private val loader: GenreSongLoader, private val playerController: PlaybackController)
    : BaseItemController<Genre>(preference) {

    override fun getArt(item: Genre): String {
        // Takes the art of the genre's newest song, falling back to its album art
        if (item.art.isEmpty() && item.type == 1) {
            val song: Song
            val genreId = item.id

            if (AppUtils.hasStoragePermission(loader.context)) {
                val uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId)
                // The selection is empty, so no rows are filtered out. Because the sort string
                // ends in LIMIT 1, only the member with the highest audio_id comes back.
                val cursor = loader.context.contentResolver.query(uri, loader.projection, "", null, "audio_id DESC LIMIT 1 ")
                song = SongLoader.songFromCursor(cursor)

                cursor?.close()
            } else song = emptySong()


            // Only a positive albumId is looked up, so a song without an album keeps its empty
            // art.
            if (song.art.isEmpty() && song.albumId > 0)
                song.art = albumLoader.getAlbumArt(song.albumId)

            // If both lookups give an empty string, item.art stays empty, and the next getArt call
            // runs the query again.
            item.art = song.art
        }

        return item.art
    }

    inner class GenreMenuListener(private val genre: Genre) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            // Id 4 passes the songs to addNext and id 5 passes them to enqueue. Any other id
            // returns false, which leaves the click unhandled for the popup.
            when (item.itemId) {
                // The songs load on the io thread and the toast is posted back to the main thread.
                // The id must be set before refresh() so the refresh reads this genre.
                4 -> Schedulers.io().scheduleDirect {
                    loader.onIdChanged(genre.id)
                    val songs = loader.refresh("")
                    playerController.addNext(songs)
                    AndroidSchedulers.mainThread().scheduleDirect {
                        AppUtils.showShortToast(context, context.getString(R.string.info_done))
                    }
                }
                5 -> Schedulers.io().scheduleDirect {
                    loader.onIdChanged(genre.id)
                    val songs = loader.refresh("")
                    playerController.enqueue(songs)
                    AndroidSchedulers.mainThread().scheduleDirect {
                        AppUtils.showShortToast(context, context.getString(R.string.info_done))
                    }
                }

                else -> return false
            }

            return true
        }

    }

    companion object {
        @JvmStatic
        fun emptyArt(item: Genre) = ""
    }
}
