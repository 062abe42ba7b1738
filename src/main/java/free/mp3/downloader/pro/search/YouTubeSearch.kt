/*
 * Searches the YouTube Data API for short videos and turns each hit into a Song, collecting them
 * in the inherited results and ids. fetch reads the saved page token from preferences, builds the
 * query (adding that token when paging), runs fetchSongs, then saves the new token for the next
 * call. fetchSongs tries the current API key and moves to the next one on any failure. fetch is
 * synchronized, so one search at a time updates keyIndex, failed, nextPageToken and the shared
 * lists.
 */
package free.mp3.downloader.pro.search

import android.content.Context
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.gson.Gson
import free.mp3.downloader.pro.base.RemoteLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.SongUrl
import free.mp3.downloader.pro.serialize.YouTube
import free.mp3.downloader.pro.utils.AppUtils
import premium.music.player.sd.downloader.R

class YouTubeSearch(context: Context, preference: AppPreferences) : RemoteLoader<Song>(context, preference) {

    companion object {
        const val NO_TOKEN = ""
    }

    @Volatile
    private var keyIndex = 0
    @Volatile
    private var failed = false
    @Volatile
    private var nextPageToken = NO_TOKEN

    @Synchronized
    override fun fetch(query: String, paging: Boolean): ArrayList<Song> {
        Answers.getInstance().logCustom(CustomEvent("YT_API_SONGS").putCustomAttribute("q", query))
        loading = paging
        // Must run before encodeQuery, which appends this token to the query when loading is true.
        nextPageToken = preference.getString(R.string.get_more, NO_TOKEN, preference.otherPrefs)
        encodeQuery(query)
        fetchSongs()
        // After a failure the stored token is cleared, so the next paged call sends an empty
        // pageToken, and a new search drops the earlier results.
        if (failed) {
            nextPageToken = NO_TOKEN
            if (!loading) {
                ids.clear()
                results.clear()
            }
        }
        preference.putString2(R.string.get_more, nextPageToken, preference.otherPrefs)
        return results
    }

    private fun fetchSongs() {
        val apiKeys = ApiKeys.getApiKeys(context)
        try {
            var result = AppUtils.fetchTextDefault("https://www.googleapis.com/youtube/v3/search?videoDuration=short&maxResults=50&type=video&part=snippet&q=$currentQuery&key=${apiKeys[keyIndex]}")
            // An empty body counts as a failure and goes to the catch block, like a network or
            // parse error.
            if (result.isEmpty()) throw Exception()
            val youTubeResponse = Gson().fromJson(result, YouTube.SongResponse::class.java)
            parseSongs(youTubeResponse)
            failed = false
        } catch (e: Exception) {
            failed = true
            // Retry with the next API key; after the last one start over at the first
            if (keyIndex < apiKeys.size - 1) {
                keyIndex++
                fetchSongs()
            } else {
                // The recursion depth is bounded by the key count: with three keys, a failure at
                // index 0 tries 1, then 2, then resets to 0 and leaves failed true.
                keyIndex = 0
            }
        }
    }

    private fun parseSongs(youTubeResponse: YouTube.SongResponse) {
        // A new search replaces the earlier results, while a paged call appends to them.
        if (!loading) {
            ids.clear()
            results.clear()
        }
        // With no items the method returns before updating nextPageToken, yet fetchSongs still
        // clears failed.
        val items = youTubeResponse.items ?: return
        if (youTubeResponse.nextPageToken == null) {
            youTubeResponse.nextPageToken = NO_TOKEN
        }
        nextPageToken = youTubeResponse.nextPageToken
        var i = 0
        for (item in items) {
            val videoId = item.id?.videoId ?: continue
            var hashCode = videoId.hashCode().toLong()
            // The id is never positive: a hash of 12345 becomes -12345, and a negative hash is
            // kept as it is.
            if (hashCode > 0) hashCode *= -1
            // ids persists across paged calls, so a video already listed on an earlier page is
            // skipped.
            if (ids.contains(hashCode)) continue
            val title: String = item.snippet.title ?: ""
            val name: String = item.snippet.channelTitle ?: ""
            val url = SongUrl()
            val arUri: String = item.snippet.thumbnails?.high?.url ?: ""
            val albumUri: String = item.snippet.thumbnails?.small?.url ?: ""
            // i counts only the songs added from this response, so skipped items leave no gaps.
            val song = Song(hashCode, 0L, title, name, "", 0, i++, 6, url, videoId, arUri, albumUri)
            results.add(song)
            ids.add(hashCode)
        }
    }

    override fun encodeQuery(query: String) {
        super.encodeQuery(query)
        if (loading) currentQuery = currentQuery + "&pageToken=" + nextPageToken
    }
}
