/*
 * Stores a song queue in the web_queue table through DBHelper. Each method opens its own helper
 * and writable database for one operation and, on the success path, closes the cursor, database
 * and helper. Exceptions are caught and printed, so callers get the default result: an empty or
 * partial list, emptySong(), or no further change. saveQueue replaces the whole table and writes
 * each song's url as Gson JSON; loadQueue and loadSong rebuild Song objects from the same columns
 * and parse url back through SongUrlParser. removeSong and updateTitle find rows by _ID, which
 * saveQueue sets from song.id.
 */
package free.mp3.downloader.pro.manager.store

import android.content.ContentValues
import android.content.Context
import android.provider.BaseColumns
import android.provider.MediaStore
import com.google.gson.Gson
import free.mp3.downloader.pro.helpers.DBHelper
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.emptySong

object WebQueueDb {

    /**
     * Returns the _ID of every row; no ordering is requested, and an empty table or a failure
     * gives an empty list.
     */
    fun loadIds(context: Context) : ArrayList<Long>{
        val ids = ArrayList<Long>()
        try {
            val dbHelper = DBHelper(context)
            val db = dbHelper.writableDatabase
            val cursor = db.query(
                "web_queue",
                arrayOf(BaseColumns._ID),
                null, null, null, null, null
            )

            // moveToFirst is false on an empty table, which skips the loop; the column index is
            // looked up once before the loop.
            if (cursor.moveToFirst()) {
                val idCol = cursor.getColumnIndex(BaseColumns._ID)
                do {
                    ids.add(cursor.getLong(idCol))
                } while (cursor.moveToNext())
            }
            cursor.close()
            db.close()
            dbHelper.close()
        }catch (e: Exception){
            e.printStackTrace()
        }
        return ids
    }

    /**
     * Returns the row whose _ID equals id as a Song, or emptySong() when no row matches or reading
     * throws.
     */
    fun loadSong(context: Context,id: Long) : Song{
        var song = emptySong()
        try {
            val dbHelper = DBHelper(context)
            val db = dbHelper.writableDatabase
            val cursor = db.query(
                "web_queue",
                arrayOf("*"),
                "${BaseColumns._ID} = ?", arrayOf(id.toString()), null, null, null
            )

            if (cursor.moveToFirst()) {
                val idIndex = cursor.getColumnIndex(BaseColumns._ID)
                val albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID)
                val titleIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)
                val artistIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)
                val albumIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)
                val durationIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)
                val trackNumberIndex = cursor.getColumnIndex("track_number")
                val typeIndex = cursor.getColumnIndex("type")
                val urlIndex = cursor.getColumnIndex("url")
                val webIdIndex = cursor.getColumnIndex("web_id")
                val artIndex = cursor.getColumnIndex("art")
                val iconIndex = cursor.getColumnIndex("icon")
                // Arguments follow Song's positional order: id, album id, title, artist, album,
                // duration, track number, type, url, web id, art, icon; the columns read here
                // match those that saveQueue writes.
                song = Song(
                    cursor.getLong(idIndex),
                    cursor.getLong(albumIdIndex),
                    cursor.getString(titleIndex),
                    cursor.getString(artistIndex),
                    cursor.getString(albumIndex),
                    cursor.getLong(durationIndex),
                    cursor.getInt(trackNumberIndex),
                    cursor.getInt(typeIndex),
                    SongUrlParser.parseSongUrl(cursor.getString(urlIndex)),
                    cursor.getString(webIdIndex),
                    cursor.getString(artIndex),
                    cursor.getString(iconIndex)
                )
            }
            cursor.close()
            db.close()
            dbHelper.close()
        }catch (e: Exception){
            e.printStackTrace()
        }
        return song
    }

    /**
     * Deletes every row, then inserts the songs in list order, one insert per song with no
     * transaction, so an exception partway keeps the rows already inserted.
     */
    fun saveQueue(context: Context, songs: List<Song>) {
        try {
            val dbHelper = DBHelper(context)
            val db = dbHelper.writableDatabase
            db.delete("web_queue", null, null)
            songs.forEachIndexed { index, song ->
                val values = ContentValues()
                // The row key is the song's own id, so a song with id 7 becomes row _ID 7, and
                // removeSong and updateTitle can find it by that id.
                values.put(BaseColumns._ID, song.id)
                values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, song.albumId)
                values.put(MediaStore.Audio.AudioColumns.TITLE, song.title)
                values.put(MediaStore.Audio.AudioColumns.ARTIST, song.artist)
                values.put(MediaStore.Audio.AudioColumns.ALBUM, song.album)
                values.put(MediaStore.Audio.AudioColumns.DURATION, song.duration)
                values.put("track_number", song.trackNumber)
                values.put("type", song.type)
                // The url object is stored as JSON text; SongUrlParser turns it back into a
                // SongUrl on load.
                values.put("url",Gson().toJson(song.url))
                values.put("web_id",song.webId)
                values.put("art",song.art)
                values.put("icon",song.icon)
                db.insert("web_queue", null, values)
            }
            db.close()
            dbHelper.close()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * The Long id is interpolated into the where clause, so id 42 gives " _id = 42"; if no row
     * matches, nothing is deleted.
     */
    fun removeSong(context: Context, id: Long) {
        try {
            val dbHelper = DBHelper(context)
            val db = dbHelper.writableDatabase
            db.delete("web_queue", " ${BaseColumns._ID} = $id", null)
            db.close()
            dbHelper.close()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Changes only the title column of the row whose _ID equals song.id; nothing changes if no row
     * has that id.
     */
    fun updateTitle(context: Context, song: Song) {
        try {
            val dbHelper = DBHelper(context)
            val db = dbHelper.writableDatabase
            val values = ContentValues(1)
            values.put(MediaStore.Audio.AudioColumns.TITLE, song.title)
            db.update("web_queue", values," ${BaseColumns._ID} = ${song.id} ",null)
            db.close()
            dbHelper.close()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns all rows as Songs in cursor order; if reading throws partway, the songs built before
     * the failure are still returned.
     */
    fun loadQueue(context: Context) : ArrayList<Song> {
        val songs = ArrayList<Song>()
        try {
            val dbHelper = DBHelper(context)
            val db = dbHelper.writableDatabase
            val cursor = db.query(
                "web_queue",
                arrayOf("*"),
                null, null, null, null, null
            )

            // Column indices are resolved once by name, and then each row goes through the same
            // Song construction as in loadSong.
            if (cursor.moveToFirst()) {
                val idIndex = cursor.getColumnIndex(BaseColumns._ID)
                val albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID)
                val titleIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)
                val artistIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)
                val albumIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)
                val durationIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)
                val trackNumberIndex = cursor.getColumnIndex("track_number")
                val typeIndex = cursor.getColumnIndex("type")
                val urlIndex = cursor.getColumnIndex("url")
                val webIdIndex = cursor.getColumnIndex("web_id")
                val artIndex = cursor.getColumnIndex("art")
                val iconIndex = cursor.getColumnIndex("icon")
                do {
                    val song = Song(
                        cursor.getLong(idIndex),
                        cursor.getLong(albumIdIndex),
                        cursor.getString(titleIndex),
                        cursor.getString(artistIndex),
                        cursor.getString(albumIndex),
                        cursor.getLong(durationIndex),
                        cursor.getInt(trackNumberIndex),
                        cursor.getInt(typeIndex),
                        SongUrlParser.parseSongUrl(cursor.getString(urlIndex)),
                        cursor.getString(webIdIndex),
                        cursor.getString(artIndex),
                        cursor.getString(iconIndex)
                    )
                    songs.add(song)
                } while (cursor.moveToNext())
            }
            cursor.close()
            db.close()
            dbHelper.close()
        }catch (e: Exception){
            e.printStackTrace()
        }
        return songs
    }
}
