/*
 * Reads audio rows from the MediaStore provider into one shared results list and tracks a paging
 * offset. search, refresh, loadMore and loadAll each query contentUri with the subclass's
 * projection and selection, highest _ID first, and pass the cursor to readCursor. Subclasses
 * implement readCursor to fill results and ids. The lists are cleared only while offset is zero,
 * so refresh and a new search start over, while loadMore keeps earlier entries. getResults returns
 * that same list.
 */
package free.mp3.downloader.pro.base

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.utils.AppUtils

abstract class MediaLoader<T>(val context: Context, protected val preference: AppPreferences) : PagedLoader<T> {

    /**
     * Protected so readCursor can see the page position; loadMore adds pageSize each time, so two
     * calls take it 0 → 50 → 100.
     */
    @Volatile
    protected var offset = 0

    open val projection = arrayOf(
        BaseColumns._ID,
        MediaStore.Audio.AudioColumns.ALBUM,
        MediaStore.Audio.AudioColumns.ALBUM_ID,
        MediaStore.Audio.AudioColumns.ARTIST,
        MediaStore.Audio.AudioColumns.ARTIST_ID,
        MediaStore.Audio.AudioColumns.TITLE,
        MediaStore.Audio.AudioColumns.DURATION,
        MediaStore.Audio.AudioColumns.DATA
    )
    @Volatile
    open var contentUri: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

    private val sortOrder = ""
    @JvmField protected val results = ArrayList<T>()
    protected val ids = ArrayList<Long>()
    protected val pageSize = 50
    private var lastQuery = ""
    open val selection : String = ""
    abstract fun readCursor(cursor: Cursor, filter: String)

    @Synchronized
    final override fun search(query: String) : ArrayList<T> {
        // A repeated query with non-empty results returns the cached list without querying; empty
        // results always query again.
        if (lastQuery == query && !results.isEmpty()) {
            return results
        }
        lastQuery = query
        offset = 0
        return collectResults(query, queryCursor(""))
    }

    @Synchronized
    final override fun refresh(query: String) : ArrayList<T> {
        offset = 0
        return collectResults(query, queryCursor(""))
    }

    @Synchronized
    final override fun loadMore(query: String) : ArrayList<T> {
        offset += pageSize
        return collectResults(query, queryCursor(""))
    }

    @Synchronized
    fun loadAll() : ArrayList<T> {
        return collectResults("", queryCursor(""))
    }

    override fun onIdChanged(id: Long) {}

    final override fun getResults() : ArrayList<T> {
        return results
    }

    private fun queryCursor(limit: String): Cursor? {
        // Without storage permission no cursor is made, and collectResults returns results as they
        // stand.
        if(!AppUtils.hasStoragePermission(context)){
            return null
        }
        val orderBy = BaseColumns._ID + " DESC " + sortOrder
        return context.contentResolver.query(
            contentUri, projection,
            selection + limit, null,
            orderBy
        )
    }

    private fun collectResults(filter: String, cursor: Cursor?): ArrayList<T> {
        // The first page starts from empty lists; later pages append.
        if (offset == 0) {
            ids.clear()
            results.clear()
        }
        cursor ?: return results
        readCursor(cursor, filter)
        cursor.close()
        return results
    }
}
