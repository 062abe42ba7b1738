/*
 * Manages MediaStore audio playlists: creating them by name, adding and removing member songs, and
 * exporting or importing all playlists as one JSON file. The three overridden fields point the
 * inherited BaseMediaHelper logic at the playlists table. Export gathers every playlist's title
 * and song ids through Koin-provided loaders. Import reads the same file back and recreates each
 * playlist through createPlaylist and addTo. Both run on the RxJava IO scheduler and post their
 * toasts to the main thread.
 */
package free.mp3.downloader.pro.helpers

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import timber.log.Timber
import com.google.gson.Gson
import free.mp3.downloader.pro.loader.PlaylistLoader
import free.mp3.downloader.pro.loader.PlaylistSongLoader
import free.mp3.downloader.pro.serialize.ExportPlaylists
import free.mp3.downloader.pro.serialize.PlaylistContainer
import free.mp3.downloader.pro.utils.AppUtils
import org.koin.core.context.GlobalContext
import premium.music.player.sd.downloader.R
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.FileWriter

/**
 * Playlist helper
 */

@Suppress("DEPRECATION")
object PlaylistHelper : BaseMediaHelper() {

    /**
     * Export and import share this fixed path at the root of external storage, so import finds
     * only what export wrote there.
     */
    private val EXPORT_PATH: String = Environment.getExternalStorageDirectory().absolutePath + "/exportPlaylists.json"

    override val mURI: Uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

    override val mName: String = MediaStore.Audio.Playlists.NAME

    override val mId: String = MediaStore.Audio.Playlists._ID;


    fun createPlaylist(context: Context, name: String): Long {
        Timber.d("createPlaylist $name")
        // Stays -1 when the name already exists, when the insert returns null or when anything
        // throws.
        var lastId = -1L
        try {
            if (!existName(context, name)) {
                val values = ContentValues(1)
                values.put(mName, name)
                val uri = context.contentResolver.insert(mURI, values)
                if (uri != null) {
                    // The new row id is the URI's last segment, so ".../playlists/42" gives 42. A
                    // non-numeric segment throws and lands in the catch below.
                    lastId = uri.lastPathSegment?.toLong()
                            ?: -1
                }
            } else {
                // The toast is posted to the main thread because importPlaylist also calls this
                // method from an IO thread.
                AndroidSchedulers.mainThread().scheduleDirect { AppUtils.showShortToast(context, "Error creating playlist") }
            }
        } catch (e: Exception) {
            AndroidSchedulers.mainThread().scheduleDirect { AppUtils.showShortToast(context, "Error creating playlist") }
        }

        return lastId
    }


    /**
     * Add songs ids to playlist; negative playlist ids are ignored
     *
     * @param playlistId target playlist
     */
    override fun addTo(context: Context, songIds: LongArray, playlistId: Long) {
        // Skips the -1 that createPlaylist returns on failure.
        if (playlistId < 0) return
        // Points the members URI at this playlist before the base addTo is called.
        setMemberURI(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId))
        super.addTo(context, songIds, playlistId)
    }

    fun deleteMember(context: Context, audioId: Long, playlistId: Long) {
        if (playlistId < 0) return
        val uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId)
        // Removes every member row of this playlist whose audio_id matches. The count of deleted
        // rows is not used.
        context.contentResolver.delete(uri, "audio_id =  ?", arrayOf(audioId.toString()))
    }

    fun exportPlaylist(context: Context) {
        Schedulers.io().scheduleDirect {
            val playlists = ArrayList<PlaylistContainer>()

            val playlistLoader = GlobalContext.get().get<PlaylistLoader>()
            for (item in playlistLoader.loadAll()) {
                val name = item.title
                val playlistSongLoader = GlobalContext.get().get<PlaylistSongLoader>()
                // Each playlist is stored as its title plus its list of song ids, not the song
                // data itself.
                val list = playlistSongLoader.getSongIds(item.id)

                playlists.add(PlaylistContainer(name, list))
            }
            val exportData = ExportPlaylists(playlists)

            try {
                val jsonData = Gson().toJson(exportData)
                val file = File(EXPORT_PATH)
                // If the file already exists, createNewFile does nothing and FileWriter overwrites
                // it.
                file.createNewFile()
                val writer = FileWriter(file)
                writer.write(jsonData)
                writer.flush()
                writer.close()

                AndroidSchedulers.mainThread().scheduleDirect {
                    AppUtils.showShortToast(context,
                            context.getString(R.string.title_settings_import_playlist_done, EXPORT_PATH))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AndroidSchedulers.mainThread().scheduleDirect { AppUtils.showShortToast(context, "Error") }
            }
        }
    }

    fun importPlaylist(context: Context) {
        Schedulers.io().scheduleDirect {
            try {
                // A missing file throws here and ends in the not-found toast below.
                val json = BufferedReader(FileReader(EXPORT_PATH)).use { it.readText() }
                val importData = Gson().fromJson(json, ExportPlaylists::class.java)
                for (list in importData.playlistContainers) {
                    // A name that already exists makes createPlaylist return -1, so that playlist
                    // is skipped rather than duplicated or merged.
                    val playlistId = createPlaylist(context, list.playlistName)
                    if (playlistId >= 0) {
                        addTo(context, list.songs.toLongArray(), playlistId)
                    }
                }
                // Reported as done even when some playlists were skipped.
                AndroidSchedulers.mainThread().scheduleDirect { AppUtils.showShortToast(context, context.getString(R.string.info_done)) }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure, including malformed JSON, is reported with the not-found message
                // naming the expected path.
                AndroidSchedulers.mainThread().scheduleDirect { AppUtils.showShortToast(context, context.getString(R.string.title_settings_import_playlist_not_found, EXPORT_PATH)) }
            }
        }
    }
}
