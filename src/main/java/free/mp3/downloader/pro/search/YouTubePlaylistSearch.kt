package free.mp3.downloader.pro.search

import android.content.Context
import com.google.gson.Gson
import free.mp3.downloader.pro.base.RemoteLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.serialize.YouTube
import free.mp3.downloader.pro.utils.AppUtils
import premium.music.player.sd.downloader.R

class YouTubePlaylistSearch(context: Context, preference: AppPreferences) : RemoteLoader<Playlist>(context, preference) {
    @Volatile
    private var keyIndex = 0
    private var nextPageToken = ""
    @Synchronized
    override fun fetch(query: String, loadMore: Boolean): ArrayList<Playlist> {
        loading = loadMore
        nextPageToken = preference.getString(R.string.get_more_playlist, "", preference.otherPrefs)
        encodeQuery(query)
        // on failure move on to the next API key; give up after the last one
        while (true) {
            val keys = ApiKeys.getApiKeys(context)
            try {
                val text = AppUtils.fetchTextDefault("https://www.googleapis.com/youtube/v3/search?type=playlist&part=snippet&maxResults=50&q=$currentQuery&key=${keys[keyIndex]}")
                if (text.isEmpty()) throw Exception()
                val response = Gson().fromJson(text, YouTube.PlaylistResponse::class.java)
                addPlaylists(response)
                break
            } catch (ex: Exception) {
                if (keyIndex < keys.size - 1)
                    keyIndex++
                else {
                    keyIndex = 0
                    // A new fetch that fails on every key drops the earlier results
                    if (!loading) {
                        ids.clear()
                        results.clear()
                    }
                    break
                }
            }
        }
        preference.putString2(R.string.get_more_playlist, nextPageToken, preference.otherPrefs)
        return results
    }

    private fun addPlaylists(response: YouTube.PlaylistResponse) {
        if (!loading) {
            ids.clear()
            results.clear()
        }
        response.items?.let {
            if (response.nextPageToken == null) response.nextPageToken = ""
            nextPageToken = response.nextPageToken
            for (item in response.items) {
                if (item.id != null && item.id.playlistId != null) {
                    var id = item.id.playlistId.hashCode().toLong()
                    if (id > 0) id *= -1
                    if (!ids.contains(id)) {
                        results.add(Playlist(id, item.snippet.title ?: "",
                                item.id.playlistId, 2,
                                item.snippet.thumbnails?.small?.url ?: ""))
                        ids.add(id)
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
