/*
 * Resolves cover art for playlists and runs the playlist popup-menu actions. getArt follows the
 * same pattern as the genre resolver, reading one member from MediaStore and caching the art on
 * the item. The menu handles two kinds of playlist: type 2 songs are drained from the
 * YTPlaylistLoader after its query is pointed at the playlist's webId, and type 1 songs come from
 * the local PlaylistSongLoader after it is given the playlist id. The rename, delete and download
 * actions open dialogs only when the inherited fragmentManager is non-null.
 */
package free.mp3.downloader.pro.ui.instance

import android.content.Context
import android.provider.MediaStore
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import free.mp3.downloader.pro.loader.AlbumLoader
import free.mp3.downloader.pro.loader.PlaylistSongLoader
import free.mp3.downloader.pro.loader.SongLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.emptySong
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.search2.YTPlaylistLoader
import free.mp3.downloader.pro.ui.dialog.DeletePlaylistDialog
import free.mp3.downloader.pro.ui.dialog.DownloadPlaylistDialog
import free.mp3.downloader.pro.ui.dialog.RenamePlaylistDialog
import free.mp3.downloader.pro.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R

/**
 * Two PlaylistSongLoader references are injected. loader is used only for the MediaStore art query
 * in getArt, and playlistSongLoader only for loading songs in the menu.
 */
class PlaylistArtResolver(
        val context: Context, preference: AppPreferences,
        private val playerController: PlaybackController,
        private val albumLoader: AlbumLoader,
        private val loader: PlaylistSongLoader,
        private val playlistSongLoader: PlaylistSongLoader,
        private val ytPlaylistSongLoader: YTPlaylistLoader) : BaseItemController<Playlist>(preference) {

    override fun getArt(item: Playlist): String {
        // Takes the art of the playlist's newest song, falling back to its album art
        if (item.art.isEmpty() && item.type == 1) {
            val song: Song
            val playlistId = item.id

            if (AppUtils.hasStoragePermission(loader.context))
            {
                val uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId)
                // The sort string ends in LIMIT 1, so the single row returned is the member with
                // the highest audio_id.
                val cursor = loader.context.contentResolver.query(uri, loader.projection, "", null, "audio_id DESC LIMIT 1 ")
                // Rows are fetched with loader.projection but parsed by the SongLoader from
                // Koin's global context. The projection has to carry the columns that parser
                // reads.
                song = SongLoader.songFromCursor(cursor)
                cursor?.close()
            } else song = emptySong()

            if (song.art.isEmpty() && song.albumId > 0)
                song.art = albumLoader.getAlbumArt(song.albumId)

            // An empty result is stored as empty, so the query repeats on the next getArt call.
            item.art = song.art
        }

        return item.art
    }

    inner class PlaylistMenuListener(private val playlist: Playlist) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.itemId) {
                // When fragmentManager is null, nothing is shown, yet the click still counts as
                // handled because the method returns true.
                8 -> fragmentManager?.let { RenamePlaylistDialog().showItem(it, playlist) }
                9 -> fragmentManager?.let { DeletePlaylistDialog().showItem(it, playlist) }
                // The fragment manager is captured before the background load and used only
                // afterwards on the main thread, where it shows the download dialog with the
                // drained songs.
                10 -> fragmentManager?.let {
                    Schedulers.io().scheduleDirect {
                        ytPlaylistSongLoader.onIdChanged(playlist.id)
                        val songs = ytPlaylistSongLoader.drainSongs(context)
                        AndroidSchedulers.mainThread().scheduleDirect {
                            DownloadPlaylistDialog().showWithSongs(it, songs, playlist)
                        }
                    }
                }
                4 -> Schedulers.io().scheduleDirect {
                    // A playlist type other than 1 or 2 adds no songs, but the done toast is still
                    // shown.
                    when (playlist.type) {
                        // web playlist
                        2 -> {
                            // baseQuery, which drainSongs loads from, is set to this playlist's
                            // webId before every load of a web playlist. Option 5 does the same.
                            ytPlaylistSongLoader.secondSource.secondApi.baseQuery = playlist.webId
                            val newSongs = ytPlaylistSongLoader.drainSongs(context)
                            playerController.addNext(newSongs)
                        }

                        // local playlist
                        1 -> {
                            // onIdChanged has to come before loadAll so that loadAll reads this
                            // playlist's members.
                            playlistSongLoader.onIdChanged(playlist.id)
                            val songs = playlistSongLoader.loadAll()
                            playerController.addNext(songs)
                        }
                    }

                    AndroidSchedulers.mainThread().scheduleDirect {
                        val text = context.getString(R.string.info_done)
                        AppUtils.showShortToast(context, text)
                    }
                }
                // Loads songs exactly as option 4 does, but passes them to enqueue instead of
                // addNext.
                5 -> Schedulers.io().scheduleDirect {

                    when (playlist.type) {
                        // web playlist
                        2 -> {
                            ytPlaylistSongLoader.secondSource.secondApi.baseQuery = playlist.webId
                            val newSongs = ytPlaylistSongLoader.drainSongs(context)
                            playerController.enqueue(newSongs)
                        }

                        // local playlist
                        1 -> {
                            playlistSongLoader.onIdChanged(playlist.id)
                            val songs = playlistSongLoader.loadAll()
                            playerController.enqueue(songs)
                        }
                    }

                    AndroidSchedulers.mainThread().scheduleDirect {
                        val text = context.getString(R.string.info_done)
                        AppUtils.showShortToast(context, text)
                    }
                }

                else -> return false
            }

            return true
        }
    }

    companion object {
        @JvmStatic
        fun emptyArt(item: Playlist) = ""
    }
}
