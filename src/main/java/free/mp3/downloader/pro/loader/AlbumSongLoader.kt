/*
 * Loads the songs of one album from the media store as Song items, numbering them by their place
 * in the list. onIdChanged must run before a query, because the selection stays empty until an
 * album id is set. readCursor pages like the other loaders unless the load-all preference is on.
 * In that case it reads every row and filters only by id and search text.
 */
package free.mp3.downloader.pro.loader

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import free.mp3.downloader.pro.base.MediaLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.SongUrl

class AlbumSongLoader(context: Context, preference: AppPreferences) : MediaLoader<Song>(context, preference) {

    private var albumSongsSelection = ""

    override val selection get() = albumSongsSelection

    override fun onIdChanged(id: Long) {
        // For id 42 this yields "is_music != 0  AND album_id = 42 ", keeping only that album's
        // music rows.
        albumSongsSelection = "is_music != 0 " + " AND album_id = " + id + " "
    }

    override fun readCursor(cur: Cursor, query: String) {
        val idIndex = cur.getColumnIndex(MediaStore.Audio.Media._ID)
        val nameIndex = cur.getColumnIndex(MediaStore.Audio.Media.TITLE)
        val albumIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM)
        val albumIdIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
        val artistIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST)
        val durationIndex = cur.getColumnIndex(MediaStore.Audio.Media.DURATION)
        val dataIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA)
        // Counts skipped rows up to the offset, then matched rows up to the page end
        var position = 0
        for (i in 0 until cur.count) {
            cur.moveToPosition(i)
            // With load-all on, offset and pageSize are ignored and the whole cursor is read in
            // one call.
            if (!preference.isLoadAllDownloads()) {
                if (position < offset) {
                    position++
                    continue
                }
                if (position >= pageSize + offset) {
                    break
                }
            }
            val id = cur.getLong(idIndex)
            if (id in ids) {
                continue
            }
            var title = cur.getString(nameIndex)
            if (title.contains("%")) {
                title = Uri.decode(title)
            }
            // A null artist and the '<unknown>' placeholder both end up as an empty string, which
            // is what gets stored and searched.
            val artist = cur.getString(artistIndex)?.replace("<unknown>", "") ?: ""
            val album = cur.getString(albumIndex) ?: ""

            // A row is kept when the query is empty or when its title, artist or album contains
            // the query, ignoring case; a miss does not advance position.
            if (query.isNotEmpty() && !title.contains(query, true) &&
                    !artist.contains(query, true) &&
                    !album.contains(query, true)) {
                continue
            }
            position++

            val albumId = cur.getLong(albumIdIndex)
            val duration = cur.getLong(durationIndex)
            // With offset 0, the first matching song gets track number 1. When paging, position
            // already counts the skipped offset rows.
            val trackNumber = if (preference.isLoadAllDownloads()) offset + position else position

            val path = cur.getString(dataIndex)
            val songUrl = SongUrl(path)

            // The 3 here is the same for every song from this loader, where ArtistSongLoader
            // passes 4.
            val item = Song(id, albumId, title, artist, album, duration, trackNumber, 3,
                    songUrl, "", "", "")
            results.add(item)
            ids.add(item.id)
        }
    }
}
