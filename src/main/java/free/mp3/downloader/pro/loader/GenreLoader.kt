/*
 * Reads genre rows (id and name) from the media store into Genre objects, one page at a time,
 * keeping only names that contain the query text. The overridden contentUri, selection and
 * projection describe the query that is run. readCursor walks the resulting cursor and appends new
 * genres to the inherited results list. It also records each id in ids, so a genre already held is
 * not added again on a later page.
 */
package free.mp3.downloader.pro.loader

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import free.mp3.downloader.pro.base.MediaLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Genre

class GenreLoader(context: Context, preference: AppPreferences) : MediaLoader<Genre>(context, preference) {

    override var contentUri: Uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI

    /**
     * Rows whose name equals the empty string are left out; in SQL a NULL name also fails this
     * comparison and is excluded.
     */
    override val selection = "name != ''"

    override val projection: Array<String> = arrayOf("_id", "name")

    override fun readCursor(cur: Cursor, query: String) {
        val idColumn = cur.getColumnIndex(MediaStore.Audio.Genres._ID)
        val titleColumn = cur.getColumnIndex(MediaStore.Audio.Genres.NAME)
        // Counts the rows consumed so far: every row before the offset plus every genre actually
        // added. Rows that fail the query or are already in ids do not move it. Example: with
        // offset 20 and pageSize 20, the first 20 rows are skipped, then reading stops once 20
        // more genres have been added.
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
                        // A name containing a percent sign is treated as URI-encoded and decoded
                        // first, so both the query match and the stored title use the readable
                        // form.
                        if (title.contains("%")) {
                            title = Uri.decode(title)
                        }
                        if (!ids.contains(id)) {
                            if (query.isEmpty() || title.contains(query, ignoreCase = true)) {
                                loadedCount++
                                val genre = Genre(id, title, 1, "")
                                results.add(genre)
                                ids.add(genre.id)
                            }
                        }
                    }
                } else {
                    // Page full: return at once and leave the remaining cursor rows unread.
                    return
                }
            } else {
                loadedCount++
            }
        }
    }
}
