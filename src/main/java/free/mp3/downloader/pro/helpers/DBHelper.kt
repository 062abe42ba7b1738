/*
 * Opens the "MusicData" SQLite database at schema version 2 and creates the web_queue table. The
 * table holds queued songs with their metadata, stream url, web id and artwork fields.
 */
package free.mp3.downloader.pro.helpers

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBHelper(context: Context) : SQLiteOpenHelper(context, "MusicData", null, 2) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table IF NOT EXISTS web_queue  (id INTEGER primary key autoincrement,_id LONG, album_id LONG, title VARCHAR(255), artist VARCHAR(255), album VARCHAR(255), duration INTEGER, track_number INTEGER, type INTEGER, url TEXT, web_id VARCHAR(255), art VARCHAR(255), icon VARCHAR(255) );")
    }

    /**
     * Upgrades do nothing, so an existing database keeps the web_queue schema it already has.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
