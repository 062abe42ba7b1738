package free.mp3.downloader.pro.search

import android.content.Context
import timber.log.Timber
import com.google.gson.Gson
import free.mp3.downloader.pro.base.RemoteLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.SongUrl
import free.mp3.downloader.pro.serialize.YouTube
import free.mp3.downloader.pro.utils.AppUtils
import premium.music.player.sd.downloader.R

class YouTubePlaylistSongSearch(context: Context, preference: AppPreferences) : RemoteLoader<Song>(context, preference) {
    @Volatile
    private var keyIndex = 0
    @Volatile
    var baseQuery = ""
    var nextPageToken = ""
    override fun refresh(query: String): ArrayList<Song> {
        return fetch(query, false)
    }

    @Synchronized
    override fun fetch(query: String, loadMore: Boolean): ArrayList<Song> {
        val preferences = AppPreferences.getInstance(context)
        loading = loadMore
        nextPageToken = preferences.getString(R.string.get_more_playlist_songs, "", preferences.otherPrefs)
        encodeQuery(baseQuery)
        // on failure move on to the next API key; give up after the last one
        while (true) {
            val keys = ApiKeys.getApiKeys(context)
            try {
                val text = AppUtils.fetchTextDefault("https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=$currentQuery&key=${keys[keyIndex]}")
                if (text.isEmpty()) throw Exception()
                val response = Gson().fromJson(text, YouTube.PlaylistSongResponse::class.java)
                addSongs(response)
                break
            } catch (ex: Exception) {
                ex.printStackTrace()
                if (keyIndex < keys.size - 1)
                    keyIndex++
                else {
                    keyIndex = 0
                    // A fetch that fails on every key ends paging, and a new one drops the
                    // earlier results
                    nextPageToken = ""
                    if (!loading) {
                        ids.clear()
                        results.clear()
                    }
                    break
                }
            }
        }
        preferences.putString2(R.string.get_more_playlist_songs, nextPageToken, preferences.otherPrefs)
        return results
    }

    private fun addSongs(response: YouTube.PlaylistSongResponse) {
        if (!loading) {
            ids.clear()
            results.clear()
        }
        response.items?.let {
            if (response.nextPageToken == null) response.nextPageToken = ""
            nextPageToken = response.nextPageToken
            var position = 0
            for (item in response.items) {
                if (item.id != null && item.snippet?.resourceId?.videoId != null) {
                    var id = item.snippet.resourceId.videoId.hashCode().toLong()
                    if (id > 0) id *= -1
                    if (!ids.contains(id)) {
                        val song = Song(id, 0L, item.snippet.title ?: "",
                                item.snippet.channelTitle ?: "", "",
                                0L, position,
                                7, SongUrl(), item.snippet.resourceId.videoId,
                                item.snippet.thumbnails?.high?.url ?: "",
                                item.snippet.thumbnails?.small?.url ?: "")
                        Timber.d(song.title)
                        results.add(song)
                        ids.add(id)
                        position++
                    }
                }
            }
        }
    }

    override fun encodeQuery(query: String) {
        super.encodeQuery(query)
        if (loading) {
            currentQuery += "&pageToken=$nextPageToken"
        }
    }
}
