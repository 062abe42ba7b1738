/*
 * Gives subclasses shared content-provider operations on media rows: delete, rename, a name lookup
 * and appending songs to a member table. Subclasses supply the table URI and the names of its id
 * and name columns. addTo also needs setMemberURI to be called first, or it does nothing. Delete,
 * rename and the name lookup run only when storage permission is granted.
 */
package free.mp3.downloader.pro.helpers

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import free.mp3.downloader.pro.loader.SongLoader
import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.utils.AppUtils
import org.koin.core.context.GlobalContext

abstract class BaseMediaHelper {

    abstract val mId: String
    abstract val mName: String
    abstract val mURI: Uri

    /**
     * Target table for addTo inserts; it stays null until setMemberURI is called.
     */
    private var memberURI: Uri? = null

    fun setMemberURI(memberURI: Uri?) {
        this.memberURI = memberURI
    }

    /**
     * Builds the row URI by appending item.id to mURI, so id 7 gives mURI/7. Without storage
     * permission nothing is deleted and no error is raised.
     */
    open fun deleteItem(context: Context, item: Model) {
        val itemUri = ContentUris.withAppendedId(mURI, item.id)
        if (AppUtils.hasStoragePermission(context)) {
            val res = context.contentResolver
            res.delete(itemUri, null, null)
        }
    }

    open fun addTo(context: Context, songIds: LongArray, playlistId: Long) {
        // Copied to a local so the null check smart-casts for the rest of the block.
        val memberURI = memberURI
        if (memberURI != null) {
            val resolver = context.contentResolver
            // need to determine the number of items currently in the playlist,
            // so the play_order field can be maintained.
            val projection = arrayOf("max(play_order)")
            val cursor = resolver.query(memberURI, projection, null, null, null)
            var base = 0
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // New songs continue after the current highest play_order, so if the max is 4,
                    // the first added song gets 5.
                    base = cursor.getInt(0) + 1
                }
                cursor.close()
            }

            for (i in songIds.indices) {
                val values = ContentValues(3)
                // Each song is looked up through the global Koin container by its id before its
                // row is inserted.
                val songLoader: SongLoader = GlobalContext.get().get()
                val song = songLoader.getSongById(songIds[i])
                // Each song takes base plus its index, so the input order is kept in play_order.
                values.put("play_order", base + i)
                values.put("audio_id", song.id)
                resolver.insert(memberURI, values)
            }
        }
    }

    fun addTo(context: Context, songId: Long, playlistId: Long) {
        addTo(context, longArrayOf(songId), playlistId)
    }

    /**
     * Returns true when at least one row in mURI has mName equal to name. An empty name or missing
     * permission returns false without querying.
     */
    fun existName(context: Context, name: String): Boolean {
        if (AppUtils.hasStoragePermission(context) && name.isNotEmpty()) {
            val selection = (" " + mName + " = ? ")
            val columnsStringArray = arrayOf(mName)
            val selectionArgs = arrayOf(name)
            val cursor: Cursor? = context.contentResolver.query(mURI, columnsStringArray, selection, selectionArgs, null)

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.close()
                    return true
                }
                cursor.close()
            }
        }
        return false
    }

    open fun rename(context: Context, name: String, id: Long) {
        // Updates the mName column of the row whose mId column matches id; without storage
        // permission nothing is written.
        val selection = (" " + mId + " = ? ")
        val selectionArgs = arrayOfNulls<String>(1)
        selectionArgs[0] = id.toString()

        val values = ContentValues(1)
        values.put(mName, name)

        if (AppUtils.hasStoragePermission(context)) {
            context.contentResolver.update(mURI, values, selection, selectionArgs)
        }
    }
}
