/*
 * Reads playlist rows (id and name) from the media store into Playlist objects, page by page,
 * keeping only names that contain the query text. The query is described by the overridden
 * contentUri, selection and projection. readCursor skips rows up to the offset and stops once a
 * page's worth of playlists has been added. New playlists go into the inherited results, and their
 * ids go into ids so that repeats are dropped.
 */
package free.mp3.downloader.pro.loader

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import free.mp3.downloader.pro.base.MediaLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Playlist

class PlaylistLoader(context: Context, preference: AppPreferences) : MediaLoader<Playlist>(context, preference) {

    override var contentUri: Uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI

    /**
     * Playlists with an empty-string name are excluded; a NULL name also fails this SQL
     * comparison.
     */
    override val selection = "name != ''"

    override val projection: Array<String> = arrayOf("_id", "name")

    override fun readCursor(cur: Cursor, query: String) {
        val idColumn = cur.getColumnIndex(MediaStore.Audio.Playlists._ID)
        val titleColumn = cur.getColumnIndex(MediaStore.Audio.Playlists.NAME)
        // Counts the skipped offset rows plus the playlists added; rows filtered out by the query
        // or already present do not advance it.
        var loadedCount = 0
        val count = cur.count
        for (i in 0 until count) {
            cur.moveToPosition(i)
            // Skip rows before the current page and stop once the page is full
            if (loadedCount >= offset) {
                if (loadedCount < pageSize + offset) {
                    val id = cur.getLong(idColumn)
                    if (!ids.contains(id)) {
                        var title = cur.getString(titleColumn)
                        // Percent-encoded names are decoded before matching and storing, so the
                        // query compares against readable text.
                        if (title.contains("%")) {
                            title = Uri.decode(title)
                        }
                        if (!ids.contains(id)) {
                            if (query.isEmpty() || title.contains(query, ignoreCase = true)) {
                                loadedCount++
                                val playlist = Playlist(id, title, "", 1, "")
                                results.add(playlist)
                                ids.add(playlist.id)
                            }
                        }
                    }
                } else {
                    // Page full: stop reading the cursor.
                    return
                }
            } else {
                loadedCount++
            }
        }
    }
}
