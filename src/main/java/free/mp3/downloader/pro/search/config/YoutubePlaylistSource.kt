/*
 * Loads the videos of one YouTube playlist as Song results for a RemoteLoader. A first call
 * (isMore false) downloads the playlist web page, hands every line to PageConfig, and parses the
 * line holding the embedded responseContext JSON into songs plus a continuation token and tracking
 * value. A later call with isMore true sends those two values to browse_ajax, with client headers
 * read from PageConfig, and appends the next batch. If the first page throws or yields no songs,
 * failed is set and calls are passed to secondApi instead.
 */
package free.mp3.downloader.pro.search.config

import android.content.Context
import log.util.Logger
import com.google.gson.Gson
import free.mp3.downloader.pro.base.RemoteLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.SongUrl
import free.mp3.downloader.pro.search.YouTubePlaylistSongSearch
import free.mp3.downloader.pro.serialize.youtube.ContentX
import free.mp3.downloader.pro.serialize.youtube.YoutubeMobile
import free.mp3.downloader.pro.serialize.youtube.youtube_more.YoutubeMobileMoreContainer
import free.mp3.downloader.pro.utils.AppUtils
import free.mp3.downloader.pro.utils.SongUtils
import java.net.HttpURLConnection
import java.net.URL

/**
 * secondApi supplies baseQuery, the value put after list= in both the page URL and the Referer
 * headers, and it also serves as the fallback loader; configLoader must have parsed the first page
 * before its header values are used for continuations.
 */
class YoutubePlaylistSource(context: Context, preference: AppPreferences, private val configLoader: PageConfig, val secondApi: YouTubePlaylistSongSearch) : RemoteLoader<Song>(context, preference) {
    /**
     * Running position given to each Song; reset to 0 only when a first page is parsed, so
     * appended batches keep counting on.
     */
    private var idx = 0
    /**
     * Continuation token from the last parsed response; empty means there is no further page to
     * request.
     */
    private var ctoken = ""
    private var itct = ""
    /**
     * Stays true after a first-page failure, because the fallback return leaves fetch before the
     * reset at the end.
     */
    private var failed = false
    /**
     * An empty query reuses lastQuery while loading more, so paging stays on the same query;
     * otherwise a random example is picked and remembered as lastQuery.
     */
    override fun encodeQuery(query: String) {
        currentQuery = query
        if (currentQuery.isEmpty()) {
            if (loading) {
                currentQuery = lastQuery
                return
            }
            currentQuery = AppUtils.randomMusicExample(context)
            lastQuery = currentQuery
        }
    }


    /**
     * Serialises fetches on this instance so idx, ctoken, itct and results are not changed by two
     * calls at once; the recursive calls below re-enter the same monitor.
     */
    @Synchronized
    override fun fetch(query: String, isMore: Boolean): ArrayList<Song> {
        loading = isMore
        encodeQuery(query)
        Logger.log("isMore->" + loading)
        Logger.log("curQuery->" + currentQuery)
        if (failed) {
            Logger.log("YT Failed")
            // The query as given is passed through, not the currentQuery that encodeQuery may have
            // replaced.
            return secondApi.fetch(query, isMore)
        }
        try {
            if (!loading) {
                try {
                    var jsonStart = -1
                    var jsonEnd = -1
                    val query = "https://www.youtube.com/playlist?list=${secondApi.baseQuery}"
                    Logger.log(query)
                    val obj = URL(query)
                    val con = obj.openConnection() as HttpURLConnection
                    con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                    con.requestMethod = "GET"
                    con.instanceFollowRedirects = true
                    // Every line goes to parseConfig before the JSON check, so client values are
                    // collected even from lines without responseContext.
                    con.inputStream.bufferedReader().forEachLine {
                        configLoader.parseConfig(it)
                        jsonStart = it.indexOf("\"responseContext")
                        if (jsonStart > 0) {
                            jsonEnd = it.length - 1;
                            // Keeps one character before the match through the second-to-last
                            // character; for a 500-character line with the match at 30 this is
                            // substring(29, 499).
                            parseInitialResponse(it.substring(jsonStart - 1, jsonEnd))
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    failed = true
                }

                // An empty first page counts as a failure; the recursive call then reaches the
                // failed branch and returns secondApi's results.
                if (failed || results.isEmpty()) {
                    failed = true
                    return fetch(query, isMore)
                }
            } else if (ctoken.isNotEmpty()) {
                try {
                    val apiQuery = "https://www.youtube.com/browse_ajax?ctoken=" + this.ctoken + "&continuation=" + this.ctoken + "&itct=" + itct
                    var jsonStart = -1
                    var jsonEnd = -1
                    val obj = URL(apiQuery)
                    val con = obj.openConnection() as HttpURLConnection
                    con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                    println(apiQuery)
                    println("clientVersion " + configLoader.clientVersion.get())
                    println("clientName " + configLoader.clientName.get())

                    con.setRequestProperty("Referer", "https://www.youtube.com/playlist?list_refresh=${secondApi.baseQuery}")
                    con.setRequestProperty("x-spf-referer", "https://www.youtube.com/playlist?list_refresh=${secondApi.baseQuery}")
                    con.setRequestProperty("x-spf-previous", "https://www.youtube.com/playlist?list_refresh=${secondApi.baseQuery}")
                    con.setRequestProperty("X-YouTube-Client-Version", configLoader.clientVersion.get())
                    con.setRequestProperty("X-YouTube-Client-Name", configLoader.clientName.get())
                    con.setRequestProperty("X-YouTube-Page-CL", configLoader.pageChangelist.get())
                    con.setRequestProperty("X-YouTube-Page-Label", configLoader.pageBuildLabel.get())
                    con.setRequestProperty("X-YouTube-Variants-Checksum", configLoader.variantsChecksum.get())
                    con.instanceFollowRedirects = true
                    con.requestMethod = "GET"

                    con.inputStream.bufferedReader().forEachLine {

                        jsonStart = it.indexOf("\"responseContext")
                        // Only lines that also contain videoId are parsed, so a continuation
                        // without videos adds nothing and leaves ctoken as it was.
                        if (jsonStart > 0 && it.contains("videoId")) {
                            jsonEnd = it.length - 1;
                            // Wrap the payload under a "data" key to match YoutubeMobileMoreContainer
                            val dst = "{ \"data\" : " + it.substring(jsonStart - 1, jsonEnd)
                            println(dst)
                            parseMoreResponse(dst)
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // This failure is not sticky: execution continues to the reset below and
                    // returns whatever results already hold.
                    failed = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            failed = true
            // The recursion sees failed true and hands the call to secondApi.
            return fetch(query, isMore)
        }
        // Reached only on the paths that did not return early, so a later call tries YouTube
        // again.
        failed = false
        return results
    }


    private fun parseInitialResponse(response: String) {
        val gson = Gson()

        val root = gson.fromJson<YoutubeMobile>(response, YoutubeMobile::class.java)
        // The whole parsed root goes to PageConfig before the songs are read.
        configLoader.parseFilterParams(root)
        // Follows the first tab, section, item section and continuation; any missing step yields
        // an empty token, which stops paging.
        ctoken = root
                ?.contents
                ?.twoColumnBrowseResultsRenderer
                ?.tabs
                ?.firstOrNull()
                ?.tabRenderer
                ?.content
                ?.sectionListRenderer
                ?.contents
                ?.firstOrNull()
                ?.itemSectionRenderer
                ?.contents
                ?.firstOrNull()
                ?.playlistVideoListRenderer
                ?.continuations
                ?.firstOrNull()
                ?.nextContinuationData
                ?.continuation
                ?: ""

        itct = root
                ?.contents
                ?.twoColumnBrowseResultsRenderer
                ?.tabs
                ?.firstOrNull()
                ?.tabRenderer
                ?.content
                ?.sectionListRenderer
                ?.contents
                ?.firstOrNull()
                ?.itemSectionRenderer
                ?.contents
                ?.firstOrNull()
                ?.playlistVideoListRenderer
                ?.continuations
                ?.firstOrNull()
                ?.nextContinuationData
                ?.clickTrackingParams
                ?: ""
        println("ctoken $ctoken")
        println("itct $itct")

        // Only the video list of that same first item section becomes songs; other tabs or
        // sections are ignored.
        root?.contents
                ?.twoColumnBrowseResultsRenderer
                ?.tabs
                ?.firstOrNull()
                ?.tabRenderer
                ?.content
                ?.sectionListRenderer
                ?.contents
                ?.firstOrNull()
                ?.itemSectionRenderer
                ?.contents
                ?.firstOrNull()
                ?.playlistVideoListRenderer
                ?.contents?.let { parseVideos(it) }
    }

    private fun parseMoreResponse(response: String) {
        val gson = Gson()

        // The container expects the payload under data, which is why the caller wraps the
        // substring before parsing.
        val root = gson.fromJson<YoutubeMobileMoreContainer>(response, YoutubeMobileMoreContainer::class.java)
        // Overwritten on every parsed continuation, so the next isMore call asks for the page
        // after this one.
        ctoken = root
                ?.data
                ?.continuationContents
                ?.playlistVideoListContinuation
                ?.continuations
                ?.firstOrNull()
                ?.nextContinuationData
                ?.continuation
                ?: ""

        itct = root
                ?.data
                ?.continuationContents
                ?.playlistVideoListContinuation
                ?.continuations
                ?.firstOrNull()
                ?.nextContinuationData
                ?.clickTrackingParams
                ?: ""

        println("ctoken $ctoken")
        println("itct $itct")

        root?.data?.continuationContents
                ?.playlistVideoListContinuation
                ?.contents?.let { parseVideos(it) }
    }

    private fun parseVideos(content: List<ContentX>) {

        // A first page replaces earlier results and ids, while continuation batches are appended
        // to them.
        if (!loading) {
            idx = 0
            results.clear()
            ids.clear()
        }

        for (item in content) {
            // Entries without a title or videoId are skipped; author, thumbnails and duration fall
            // back to empty strings.
            val title = item.playlistVideoRenderer?.title?.simpleText ?: continue
            var videoId = item.playlistVideoRenderer?.videoId ?: continue
            var author = item.playlistVideoRenderer?.shortBylineText?.runs?.firstOrNull()?.text
                    ?: ""
            val firstThumbnail = item.playlistVideoRenderer?.thumbnail?.thumbnails?.firstOrNull()?.url
                    ?: ""
            val lastThumbnail = item.playlistVideoRenderer?.thumbnail?.thumbnails?.lastOrNull()?.url
                    ?: ""
            val duration = item.playlistVideoRenderer?.lengthText?.simpleText ?: ""
            // IDs are forced to zero or below: a hashCode of 12345 becomes -12345, while -7 and 0
            // stay as they are.
            var songId = videoId.hashCode().toLong()
            if (songId > 0) {
                songId *= -1
            }
            // Two entries whose videoIds give the same songId count as duplicates, and only the
            // first is kept.
            if (ids.contains(songId)) {
                continue
            }

            Logger.log(title)
            println("$title $videoId")
            // The last thumbnail and the first thumbnail are passed in that order, and the
            // duration text is converted by SongUtils.parseDuration.
            results.add(Song(songId, 0, title, author, "", SongUtils.parseDuration(duration), idx++, 6, SongUrl(), videoId, lastThumbnail, firstThumbnail))
            ids.add(songId)
        }
    }
}
