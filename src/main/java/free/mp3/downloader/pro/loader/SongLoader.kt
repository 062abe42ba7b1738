/*
 * Loads songs flagged as music from the media store's audio table into Song objects, paged and
 * filtered by a text query on title, artist or album. It also fetches a single song by id.
 * readCursor applies the same paging, duplicate and position rules as the member loaders and
 * appends to the inherited results and ids. getSongById runs its own one-row query with the
 * inherited projection and turns that row into a Song through songFromCursor. songFromCursor is a
 * static helper, callable without an instance and from Java, that accepts any cursor carrying
 * these columns.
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
import free.mp3.downloader.pro.model.emptySong
import free.mp3.downloader.pro.utils.AppUtils

class SongLoader(context: Context, preference: AppPreferences) : MediaLoader<Song>(context, preference) {

    /**
     * Only rows whose is_music column is non-zero are returned, so audio files not marked as music
     * are left out.
     */
    override val selection = "is_music != 0 "

    override fun readCursor(cur: Cursor, query: String) {
        val idColumn = cur.getColumnIndex(MediaStore.Audio.Media._ID)
        val titleColumn = cur.getColumnIndex(MediaStore.Audio.Media.TITLE)
        val albumColumn = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM)
        val albumIdColumn = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
        val artistColumn = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST)
        val durationColumn = cur.getColumnIndex(MediaStore.Audio.Media.DURATION)
        val dataIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA)
        // Counts the skipped offset rows plus the songs actually added. Example: with offset 0 and
        // pageSize 50, reading returns once 50 songs have been added, however many rows were
        // passed over as duplicates or query misses.
        var loadedCount = 0
        val count = cur.count
        for (i in 0 until count) {
            cur.moveToPosition(i)
            // Paging applies only when not loading everything
            if (!preference.isLoadAllDownloads()) {
                if (loadedCount < offset) {
                    loadedCount++
                    continue
                }
                if (loadedCount >= pageSize + offset) {
                    return
                }
            }
            val id = cur.getLong(idColumn)
            // An id already in ids, whether from this pass or an earlier page, is skipped and not
            // counted.
            if (!ids.contains(id)) {
                var title = cur.getString(titleColumn)
                // Percent-encoded titles are decoded before matching, so a query is compared
                // against the readable title.
                if (title.contains("%")) {
                    title = Uri.decode(title)
                }
                // Artist is null-safe and loses the literal <unknown> marker, so a query for that
                // text never matches it.
                val artist = cur.getString(artistColumn)?.replace("<unknown>", "") ?: ""
                val album = cur.getString(albumColumn) ?: ""
                if (!ids.contains(id)) {
                    if (query.isEmpty() || title.contains(query, ignoreCase = true)
                        || artist.contains(query, ignoreCase = true) || album.contains(
                            query, ignoreCase = true
                        )
                    ) {
                        loadedCount++
                        val albumId = cur.getLong(albumIdColumn)
                        val duration = cur.getLong(durationColumn)
                        // loadedCount is already incremented, so with offset 0 the first match
                        // gets position 1. When paging, it also counts the skipped offset rows.
                        val position = if (preference.isLoadAllDownloads()) loadedCount + offset else loadedCount
                        // The data column's file path becomes the SongUrl stored on the song.
                        val path = cur.getString(dataIndex)
                        val songUrl = SongUrl(path)
                        val song = Song(
                            id, albumId, title, artist, album, duration, position,
                            1, songUrl, "", "", ""
                        )
                        results.add(song)
                        ids.add(song.id)
                    }
                }
            }
        }
    }

    /**
     * Returns the song with media id id, or emptySong() when storage permission is missing or no
     * music row has that id. The id is written straight into the selection string. The sort-order
     * argument also carries LIMIT 1, so at most one row comes back.
     */
    fun getSongById(id: Long): Song {
        if (AppUtils.hasStoragePermission(context)) {
            val selection = "is_music != 0 AND ${MediaStore.Audio.Media._ID} = $id"
            val cursor = context.contentResolver
                .query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "_id DESC LIMIT 1 "
                )
            // songFromCursor handles a null cursor itself by returning emptySong(), so the close
            // call below only needs a null check.
            val song = songFromCursor(cursor)
            cursor?.close()
            return song
        }
        return emptySong()
    }

    companion object {
        @JvmStatic
        fun songFromCursor(cursor: Cursor?): Song {
            if (cursor != null) {
                val idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID)
                val titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
                val albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)
                val albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                val artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
                val durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)
                val dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
                if (cursor.moveToFirst()) {
                    var title = cursor.getString(titleColumn)
                    if (title.contains("%")) {
                        title = Uri.decode(title)
                    }
                    val artist = cursor.getString(artistColumn)?.replace("<unknown>", "") ?: ""
                    val album = cursor.getString(albumColumn) ?: ""
                    var id: Long
                    // Member cursors carry the song id in audio_id instead of _id
                    if (idColumn == -1) {
                        id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Genres.Members.AUDIO_ID))
                    } else {
                        id = cursor.getLong(idColumn)
                    }
                    // Album id, duration and path are read by column index just like the id, so
                    // the cursor must contain these columns.
                    val albumId = cursor.getLong(albumIdColumn)
                    val duration = cursor.getLong(durationColumn)
                    val path = cursor.getString(dataIndex)
                    val songUrl = SongUrl(path)
                    return Song(id, albumId, title, artist, album, duration, 0, 1, songUrl, "", "", "")
                }
            }
            return emptySong()
        }
    }
}
