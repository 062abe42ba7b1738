/*
 * Lists the songs of one genre, read from that genre's member table in the media store, as Song
 * objects. Only songs whose title, artist or album contains the query text are kept. onIdChanged
 * must run before a load so that contentUri points at the chosen genre's members. readCursor then
 * pages through the cursor, unless the preference to load everything is set, and appends each new
 * song to the inherited results. It also records each song's audio id in ids, which keeps a song
 * from being added twice.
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

class GenreSongLoader(
    context: Context,
    preference: AppPreferences,
    private val loader: SongLoader
) : MediaLoader<Song>(context, preference) {

    /**
     * audio_id is requested because readCursor takes the song id from that column rather than from
     * _id.
     */
    override val projection: Array<String> =
        arrayOf("_id", "album", "album_id", "title", "artist", "duration", "_data", "audio_id")

    /**
     * Repoints the query at the member table of genre id, so the next load reads that genre's
     * songs.
     */
    override fun onIdChanged(id: Long) {
        contentUri = MediaStore.Audio.Genres.Members.getContentUri("external", id)
    }

    override fun readCursor(cur: Cursor, query: String) {
        // The song id comes from audio_id, and that value is what gets checked against and stored
        // in ids.
        val idColumn = cur.getColumnIndex(MediaStore.Audio.Genres.Members.AUDIO_ID)
        val titleColumn = cur.getColumnIndex(MediaStore.Audio.Genres.Members.TITLE)
        val albumColumn = cur.getColumnIndex(MediaStore.Audio.Genres.Members.ALBUM)
        val albumIdColumn = cur.getColumnIndex(MediaStore.Audio.Genres.Members.ALBUM_ID)
        val artistColumn = cur.getColumnIndex(MediaStore.Audio.Genres.Members.ARTIST)
        val durationColumn = cur.getColumnIndex(MediaStore.Audio.Genres.Members.DURATION)
        val dataIndex = cur.getColumnIndex(MediaStore.Audio.Genres.Members.DATA)
        // Same counter rule as the other paged loaders: it counts the skipped offset rows plus the
        // songs added. Rows rejected by the query or already in ids leave it unchanged. Example:
        // with offset 10 and pageSize 10, reading returns after 10 songs past the first 10 counted
        // rows.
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
            // Ids already present, including those kept from earlier pages, are skipped without
            // reading their columns or counting them.
            if (!ids.contains(id)) {
                var title = cur.getString(titleColumn)
                if (title.contains("%")) {
                    title = Uri.decode(title)
                }
                // Artist is made null-safe and has the literal <unknown> marker removed, so such
                // songs carry an empty artist and a query cannot match that marker.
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
                        // loadedCount is already incremented here, so with offset 0 the first
                        // match gets position 1. When paging, it also counts the skipped offset
                        // rows.
                        val position = if (preference.isLoadAllDownloads()) loadedCount + offset else loadedCount
                        // The file path from the data column becomes the song's SongUrl.
                        val path = cur.getString(dataIndex)
                        val songUrl = SongUrl(path)
                        val song = Song(
                            id,
                            albumId,
                            title,
                            artist,
                            album,
                            duration,
                            position,
                            5,
                            songUrl,
                            "",
                            "",
                            ""
                        )
                        results.add(song)
                        ids.add(song.id)
                    }
                }
            }
        }
    }
}
