/*
 * Loads pages of on-device albums as Album items and looks up one album's art path on demand.
 * readCursor fills the shared results and ids from a cursor queried with contentUri, selection and
 * projection. getAlbumArt runs its own single-row query on the same table and leaves the paged
 * results untouched.
 */
package free.mp3.downloader.pro.loader

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import free.mp3.downloader.pro.base.MediaLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Album
import free.mp3.downloader.pro.utils.AppUtils

class AlbumLoader(context: Context, preference: AppPreferences) : MediaLoader<Album>(context, preference) {

    /**
     * Drops albums whose name is empty or the literal '<unknown>'.
     */
    private var albumSelection = " album != ''  AND album !='<unknown>' "

    override var contentUri: Uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI

    override val selection get() = albumSelection

    private val albumProjection = arrayOf(BaseColumns._ID, MediaStore.Audio.AlbumColumns.ALBUM, MediaStore.Audio.AlbumColumns.ALBUM_ART)

    override val projection get() = albumProjection

    override fun readCursor(cur: Cursor, query: String) {
        val idIndex = cur.getColumnIndex(BaseColumns._ID)
        val albumIndex = cur.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM)
        val albumArtIndex = cur.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART)
        // Counts skipped rows up to the offset, then matched rows up to the page end
        var position = 0
        for (i in 0 until cur.count) {
            cur.moveToPosition(i)
            // The first offset rows are counted and skipped before the duplicate and search
            // checks, so they use up offset slots whether or not they would match.
            if (position < offset) {
                position++
                continue
            }
            // With offset 20 and pageSize 10, reading stops once position reaches 30.
            if (position >= pageSize + offset) {
                break
            }
            val id = cur.getLong(idIndex)
            // A row whose id is already loaded is skipped without counting, so a reload adds no
            // duplicates and later rows fill the page instead.
            if (id in ids) {
                continue
            }
            var title = cur.getString(albumIndex)
            val artUrl = cur.getString(albumArtIndex) ?: ""
            if (title.contains("%")) {
                title = Uri.decode(title)
            }
            // Only the title is searched, ignoring case; a miss is not counted either.
            if (query.isNotEmpty() && !title.contains(query, true)) {
                continue
            }
            position++

            val item = Album(id, title, 1, artUrl)
            results.add(item)
            ids.add(item.id)
        }
    }

    /**
     * Synchronized on the loader. Returns an empty string when storage permission is missing, no
     * named album has this id, its art column is null, or the query throws.
     */
    @Synchronized
    fun getAlbumArt(id: Long): String {
        var albumArt: String? = ""
        try {
            if (AppUtils.hasStoragePermission(context)) {
                val resolver = context.contentResolver
                val cursor = resolver.query(
                        contentUri, albumProjection,
                        "_id=? AND album !='<unknown>'  AND album !='' ",
                        arrayOf(id.toString()), null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        albumArt = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART))
                    }
                    cursor.close()
                }
            }
        } catch (err: Exception) {
            err.printStackTrace()
        }
        return albumArt ?: ""
    }
}
