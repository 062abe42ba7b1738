/*
 * Keeps the device's MediaStore audio table in step with song files on disk: it registers a song,
 * rewrites its tags and album art, and renames or deletes its file. addToMedia clears any row for
 * the same path, then inserts one and returns its id. updateMedia writes tags by row id and then
 * always calls updateArt, which reloads the song through a SongLoader taken from the Koin global
 * context to find its album. rename and deleteItem try the plain file first, then fall back to a
 * DocumentFile in the tree saved as the default save path, and report through toasts posted to the
 * main thread.
 */
package free.mp3.downloader.pro.helpers

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore

import androidx.documentfile.provider.DocumentFile

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent

import free.mp3.downloader.pro.loader.SongLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.utils.AppUtils

import java.io.File

import org.koin.core.context.GlobalContext

import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

object SongHelper : BaseMediaHelper() {

    /**
     * Row id column, used in the WHERE clause of rename.
     */
    override val mId: String = BaseColumns._ID

    /**
     * Title column; rename writes the new name into it.
     */
    override val mName: String = MediaStore.Audio.AudioColumns.TITLE

    /**
     * External audio table that rename updates.
     */
    override val mURI: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

    /**
     * Returns the new row id, or -1 when the insert returns null or throws
     * UnsupportedOperationException.
     */
    fun addToMedia(context: Context, song: Song): Long {
        val values = ContentValues()
        val resolver = context.contentResolver

        try {
            // Removing any row already bound to this file path first means adding the same file
            // twice leaves one row; a failure here is only logged, and the insert still runs.
            resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.AudioColumns.DATA + " = ? ", arrayOf(song.url.local))
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()

            Answers.getInstance().logCustom(CustomEvent("addMediaError5").putCustomAttribute("Song", AppUtils.firstChars(
                    e.message ?: "" + song.url)))
        }


        // An empty album falls back to the title, e.g. title "Tune" with album "" is stored with
        // album "Tune"; this also changes the caller's Song.
        if (song.album.isEmpty())
            song.album = song.title

        values.put(MediaStore.Audio.AudioColumns.TITLE, song.title)
        values.put(MediaStore.Audio.AudioColumns.ARTIST, song.artist)
        values.put(MediaStore.Audio.AudioColumns.ALBUM, song.album)
        values.put(MediaStore.Audio.AudioColumns.DATA, song.url.local)
        values.put(MediaStore.Audio.AudioColumns.DURATION, song.duration)
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true)

        var uri: Uri? = null

        try {
            uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }

        var id: Long? = null

        if (uri != null) {
            id = uri.lastPathSegment?.toLong()
        }

        return id ?: -1L
    }

    /**
     * Returns without change when the reloaded song has a negative albumId.
     */
    fun updateArt(context: Context, song: Song) {
        val resolver = context.contentResolver
        val songLoader = GlobalContext.get().get<SongLoader>()
        val songItem = songLoader.getSongById(song.id)

        if (songItem.albumId < 0) {
            return
        }

        try {
            val albumUri = Uri.parse("content://media/external/audio/albumart")
            // The old art entry for the album is deleted before the insert, so the album ends up
            // with one entry pointing at song.art.
            resolver.delete(ContentUris.withAppendedId(albumUri, songItem.albumId), null, null)
            val newValues = ContentValues()
            newValues.put("album_id", songItem.albumId)
            newValues.put(MediaStore.Audio.AudioColumns.DATA, song.art)
            val res = resolver.insert(albumUri, newValues)
            Timber.d("updateMedia art $res")
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }
    }

    /**
     * Matches the row by song.id and leaves DATA alone, so the stored file path is kept.
     */
    fun updateMedia(context: Context, song: Song) {
        val resolver = context.contentResolver
        val newValues = ContentValues()


        if (song.album.isEmpty())
            song.album = song.title

        newValues.put(MediaStore.Audio.AudioColumns.TITLE, song.title)
        newValues.put(MediaStore.Audio.AudioColumns.ARTIST, song.artist)
        newValues.put(MediaStore.Audio.AudioColumns.ALBUM, song.album)
        newValues.put(MediaStore.Audio.AudioColumns.DURATION, song.duration)
        newValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true)

        try {
            // res is the number of rows changed, 0 when no row has this id.
            val res = resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, newValues, MediaStore.Audio.AudioColumns._ID + " = ? ", arrayOf("${song.id}"))
            Timber.d("updateMedia result  $res")
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()

            Answers.getInstance().logCustom(CustomEvent("updateMediaError5").putCustomAttribute("Song", AppUtils.firstChars(
                    e.message ?: "" + song.url)))
        }

        // Runs even when the tag update threw, because that exception is caught above.
        updateArt(context, song)
    }


    fun rename(context: Context, name: String, song: Song) {
        try {
            val local = File(song.url.local)
            // Only the file name changes, in the same folder, e.g. renaming "Song" to "Tune" turns
            // /Music/Song/Song.mp3 into /Music/Song/Tune.mp3.
            val newFile = File(local.parentFile, local.name.replace(song.title, name))

            val where = " " + mId + " = ? "
            val newValues = ContentValues()
            newValues.put(mName, name)

            // renameTo reports failure by returning false instead of throwing, and that sends
            // control to the fallback below.
            val result = local.renameTo(newFile)

            if (result) {
                AndroidSchedulers.mainThread().scheduleDirect {
                    AppUtils.showShortToast(context, "Renamed successfully")
                }
                newValues.put(MediaStore.Audio.AudioColumns.DATA, newFile.absolutePath)
            } else {
                // Fall back to the storage access framework tree chosen as save path
                val fileName = Uri.fromFile(local).lastPathSegment ?: ""
                // If the tree cannot be opened or findFile finds nothing, no toast is shown and
                // only the title is written below.
                val documentFile = DocumentFile.fromTreeUri(context, Uri.parse(AppPreferences.getInstance(context).getDefaultSavePath()))
                // findFile looks only among the direct children of the tree, so it finds the file
                // only when its name matches one at that level.
                val remoteFile = documentFile?.findFile(fileName)

                if (remoteFile != null) {
                    if (remoteFile.renameTo(newFile.name)) {
                        newValues.put(MediaStore.Audio.AudioColumns.DATA, newFile.absolutePath)
                        // Toasts go through the main-thread scheduler so they can be shown when
                        // this method runs on a background thread.
                        AndroidSchedulers.mainThread().scheduleDirect {
                            AppUtils.showShortToast(context, "Renamed successfully")
                        }
                    } else {
                        AndroidSchedulers.mainThread().scheduleDirect {
                            AppUtils.showLongToast(context, "Can rename files only from phone storage")
                        }
                    }
                }
            }

            val resolver = context.contentResolver
            // Runs whether or not a rename succeeded; when none did, newValues holds only the
            // title, so the row keeps its old DATA path.
            resolver.update(mURI, newValues, where, arrayOf(song.id.toString()))
            // The in-memory Song changes only after the row update returns without throwing.
            song.title = name
        } catch (e: Exception) {
            e.printStackTrace()
            AndroidSchedulers.mainThread().scheduleDirect {
                AppUtils.showLongToast(context, "Error")
            }
        }
    }

    /**
     * The item must be a Song; any other Model fails the cast, which is caught and shown as an
     * error toast.
     */
    override fun deleteItem(context: Context, item: Model) {
        try {
            val result = File((item as Song).url.local).delete()

            if (result) {
                AndroidSchedulers.mainThread().scheduleDirect {
                    AppUtils.showShortToast(context, "Delete successfully")
                }
            } else {
                // Fall back to the storage access framework tree chosen as save path
                val fileName = Uri.fromFile(File(item.url.local)).lastPathSegment ?: ""
                val documentFile = DocumentFile.fromTreeUri(context, Uri.parse(AppPreferences.getInstance(context).getDefaultSavePath()))

                val remoteFile = documentFile?.findFile(fileName)

                if (remoteFile != null) {
                    Timber.d("remoteFile  %s", remoteFile.name)
                    if (remoteFile.delete()) {
                        AndroidSchedulers.mainThread().scheduleDirect {
                            AppUtils.showShortToast(context, "Delete successfully")
                        }
                    } else {
                        AndroidSchedulers.mainThread().scheduleDirect {
                            AppUtils.showLongToast(context, "Can delete files only from phone storage")
                        }
                    }
                }
            }

            // The base class deletion runs whether or not the file was removed, provided nothing
            // threw before it.
            super.deleteItem(context, item)
        } catch (e: Exception) {
            e.printStackTrace()
            AndroidSchedulers.mainThread().scheduleDirect {
                AppUtils.showLongToast(context, "Error")
            }
        }
    }


}
