/*
 * Loads pages of artists from the media store as Artist items carrying their track and album
 * counts. readCursor skips the offset rows, drops ids already loaded and filters by name in the
 * same order as AlbumLoader, then appends to results and ids.
 */
package free.mp3.downloader.pro.loader

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import free.mp3.downloader.pro.base.MediaLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Artist

class ArtistLoader(context: Context, preference: AppPreferences) : MediaLoader<Artist>(context, preference) {

    /**
     * Excludes only artists with an empty name; unlike the album filter, '<unknown>' artists are
     * kept.
     */
    private var artistSelection = "artist != ''"

    override var contentUri: Uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI

    override val selection get() = artistSelection

    private val artistProjection = arrayOf(BaseColumns._ID, MediaStore.Audio.ArtistColumns.ARTIST, MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS,
            MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS)

    override val projection get() = artistProjection

    override fun readCursor(cur: Cursor, query: String) {
        val idIndex = cur.getColumnIndex(BaseColumns._ID)
        val nameIndex = cur.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST)
        val countTracksIndex = cur.getColumnIndex(MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS)
        val countAlbumsIndex = cur.getColumnIndex(MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS)
        // Counts skipped rows up to the offset, then matched rows up to the page end
        var position = 0
        for (i in 0 until cur.count) {
            cur.moveToPosition(i)
            // The first offset rows are skipped and counted before any check, so a duplicate or
            // non-matching row among them still uses up a slot.
            if (position < offset) {
                position++
                continue
            }
            if (position >= pageSize + offset) {
                break
            }
            val id = cur.getLong(idIndex)
            if (id in ids) {
                continue
            }
            var title = cur.getString(nameIndex)
            if (title.contains("%")) {
                title = Uri.decode(title)
            }
            // Only the artist name is searched, case-insensitively; a miss leaves position
            // unchanged so the page can fill from later rows.
            if (query.isNotEmpty() && !title.contains(query, true)) {
                continue
            }
            position++
            val tracks = cur.getInt(countTracksIndex)
            val albums = cur.getInt(countAlbumsIndex)
            val item = Artist(id, title, 1, tracks, albums, "")
            results.add(item)
            ids.add(item.id)

        }
    }
}
