/*
 * Reads the songs of one playlist from its member table in the media store as Song objects, paged
 * and filtered by title, artist or album. onIdChanged records the playlist id and repoints
 * contentUri at that playlist's members, and it must run before a load. readCursor follows the
 * same paging, duplicate and position rules as the other song loaders, appending to the inherited
 * results and ids. getSongIds runs its own query and returns every audio id of any playlist it is
 * given, without touching the loader's paging state or playlistId.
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
import free.mp3.downloader.pro.utils.AppUtils

class PlaylistSongLoader(context: Context, preference: AppPreferences) : MediaLoader<Song>(context, preference) {

    /**
     * Volatile, so a thread reading playlistId sees the value last written by onIdChanged on
     * another thread.
     */
    @Volatile
    var playlistId: Long = 0
    override val projection: Array<String> =
        arrayOf("_id", "album", "album_id", "title", "artist", "duration", "_data", "audio_id")

    /**
     * Synchronized, so that playlistId and contentUri are set together with respect to other
     * synchronized calls on this loader.
     */
    @Synchronized
    override fun onIdChanged(id: Long) {
        playlistId = id
        contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", id)
    }

    override fun readCursor(cur: Cursor, query: String) {
        // The song id is read from audio_id, so ids holds song ids rather than member-row ids.
        val idColumn = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)
        val titleColumn = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE)
        val albumColumn = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM)
        val albumIdColumn = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM_ID)
        val artistColumn = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST)
        val durationColumn = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.DURATION)
        val dataIndex = cur.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA)
        // Counts the skipped offset rows plus the songs added; duplicates and query misses are not
        // counted.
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
            // Songs already in ids, from this page or an earlier one, are passed over without
            // counting.
            if (!ids.contains(id)) {
                var title = cur.getString(titleColumn)
                if (title.contains("%")) {
                    title = Uri.decode(title)
                }
                // A null artist becomes empty, and the literal <unknown> marker is stripped, so
                // that marker never matches a query.
                val artist = cur.getString(artistColumn)?.replace("<unknown>", "") ?: ""
                val album = cur.getString(albumColumn) ?: ""
                if (!ids.contains(id)) {
                    if (query.isEmpty() || title.contains(query, ignoreCase = true)
                        || artist.contains(query, ignoreCase = true)
                        || album.contains(query, ignoreCase = true)
                    ) {
                        loadedCount++
                        val albumId = cur.getLong(albumIdColumn)
                        val duration = cur.getLong(durationColumn)
                        // loadedCount is already incremented, so with offset 0 the first match
                        // gets position 1. When paging, it also counts the skipped offset rows.
                        val position = if (preference.isLoadAllDownloads()) loadedCount + offset else loadedCount
                        val path = cur.getString(dataIndex)
                        val songUrl = SongUrl(path)
                        val song = Song(id, albumId, title, artist, album, duration, position,
                            2, songUrl, "", "", "")
                        results.add(song)
                        ids.add(song.id)
                    }
                }
            }
        }
    }

    /**
     * Returns the audio ids of every member of playlist id, sorted by audio id from highest to
     * lowest, with no paging and no query filter. The list is empty without storage permission or
     * when the resolver returns no cursor.
     */
    fun getSongIds(id: Long): ArrayList<Long> {
        // This local list shadows the inherited ids, so the loader's own duplicate set is left
        // untouched.
        val ids = arrayListOf<Long>()
        if (AppUtils.hasStoragePermission(context)) {
            val contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", id)
            val cursor = context.contentResolver.query(
                contentUri, arrayOf(MediaStore.Audio.Playlists.Members.AUDIO_ID), "", null,
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " DESC"
            )
            if (cursor != null) {
                val idColumn = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)
                val count = cursor.count
                for (i in 0 until count) {
                    cursor.moveToPosition(i)
                    ids.add(cursor.getLong(idColumn))
                }
                // The cursor is closed only after all rows have been copied into the list.
                cursor.close()
            }
        }
        return ids
    }
}
