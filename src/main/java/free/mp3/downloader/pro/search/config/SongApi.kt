/*
 * Searches YouTube for videos that match a query and turns each result into a Song, paging through
 * results with continuation tokens. fetch drives the work: a new search calls fetchFirstPage,
 * which GETs the results page, hands every line to configLoader.parseConfig and parses the
 * embedded JSON line with Gson. A later page POSTs the saved token, along with the session token
 * and client headers that configLoader gathered. parseFirstPage and parseMorePage both save the
 * next token and click-tracking params, then pass the video entries to addVideos, which fills the
 * shared results and ids. So a first-page fetch must come before any "more" fetch. Once failed is
 * set, fetch hands calls to secondApi instead.
 */
package free.mp3.downloader.pro.search.config

import android.content.Context
import com.google.gson.Gson
import log.util.Logger
import free.mp3.downloader.pro.base.RemoteLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.SongUrl
import free.mp3.downloader.pro.search.YouTubeSearch
import free.mp3.downloader.pro.serialize.youtube.ContentX
import free.mp3.downloader.pro.serialize.youtube.YoutubeMobile
import free.mp3.downloader.pro.serialize.youtube.youtube_more.YoutubeMobileMore
import free.mp3.downloader.pro.utils.AppUtils
import free.mp3.downloader.pro.utils.SongUtils
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset

class SongApi(context: Context, preference: AppPreferences, private val configLoader: PageConfig, private val secondApi: YouTubeSearch) : RemoteLoader<Song>(context, preference) {

    /**
     * Set by an exception in either request or by an empty first page. While it is true, fetch
     * sends every call to secondApi.
     */
    private var failed = false

    /**
     * Saved from the last parsed page. If it is empty, a "more" fetch sends no request and returns
     * results unchanged.
     */
    private var continuationToken = ""
    private var clickTrackingParams = ""
    /**
     * Position given to each new Song. It goes back to 0 only when a new search replaces the list,
     * so if the first page adds songs 0 to 19, the next page starts at 20.
     */
    private var resultIndex = 0

    /**
     * On a "more" call, an empty query reuses lastQuery. On a new search, it picks a random
     * example and stores it as lastQuery. The result is URL-encoded, so "lo fi" becomes "lo+fi".
     */
    override fun encodeQuery(query: String) {

        currentQuery = query

        if (currentQuery.isEmpty()) {
            if (loading) {
                currentQuery = lastQuery
            } else {
                currentQuery = AppUtils.randomMusicExample(context)
                lastQuery = currentQuery
            }
        }
        currentQuery = URLEncoder.encode(currentQuery, "UTF-8")
    }


    /**
     * Synchronized because fetch changes the tokens, results and failed, and may call itself.
     */
    @Synchronized
    override fun fetch(query: String, isMore: Boolean): ArrayList<Song> {
        // Must be set before encodeQuery and addVideos, which both use it to tell paging from a
        // new search.
        this.loading = isMore
        this.encodeQuery(query)
        Logger.log("isMore->$isMore")
        Logger.log("curQuery->$currentQuery")
        if (!failed) {
            try {
                if (!isMore) {
                    this.fetchFirstPage()
                    // A failed or empty first page counts as a failure. The recursive call then
                    // takes the secondApi branch, so it recurses only once.
                    if (failed || results.isEmpty()) {
                        failed = true
                        return fetch(query, isMore)
                    }
                } else {
                    if(continuationToken.isNotEmpty()){
                        try {
                            // The same encoded token goes in as both ctoken and continuation, and
                            // the click-tracking params go in as itct.
                            val headers = "search_query=$currentQuery&app=desktop&ctoken=${URLEncoder.encode(continuationToken, "UTF-8")}&continuation=${URLEncoder.encode(continuationToken, "UTF-8")}&pjb=1&itct=${URLEncoder.encode(clickTrackingParams, "UTF-8")}"
                            // The session token comes from configLoader, which only has it after
                            // fetchFirstPage has read a page.
                            val formData = "session_token=" + URLEncoder.encode(configLoader.sessionToken.get(), "UTF-8")

                            val postData = formData.toByteArray(Charset.forName("UTF-8"))
                            val url = URL("https://www.youtube.com/results?$headers")
                            val conn = url.openConnection()  as HttpURLConnection

                            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                            conn.setRequestProperty("Referer", "https://www.youtube.com/results?search_query=$currentQuery")
                            conn.setRequestProperty("x-spf-referer", "https://www.youtube.com/results?search_query=$currentQuery")
                            conn.setRequestProperty("x-spf-previous", "https://www.youtube.com/results?search_query=$currentQuery")
                            conn.setRequestProperty("X-YouTube-Client-Version", configLoader.clientVersion.get())
                            conn.setRequestProperty("X-YouTube-Client-Name", configLoader.clientName.get())
                            conn.setRequestProperty("X-YouTube-Page-CL", configLoader.pageChangelist.get())
                            conn.setRequestProperty("X-YouTube-Page-Label", configLoader.pageBuildLabel.get())
                            conn.setRequestProperty("X-YouTube-Variants-Checksum", configLoader.variantsChecksum.get())
                            // Matches the byte length of the UTF-8 body written below.
                            conn.setRequestProperty("Content-Length", postData.size.toString())

                            conn.instanceFollowRedirects = true
                            conn.requestMethod = "POST"
                            conn.doOutput = true
                            conn.useCaches = false
                            val outputs = conn.outputStream
                            outputs.write(postData)
                            outputs.flush()
                            outputs.close()

                            // Reads the response line by line. Only a line with "responseContext"
                            // after its first character that also mentions videoId is parsed.
                            conn.inputStream.bufferedReader().forEachLine {
                                // The JSON response starts just before "responseContext" on its line
                                val index = it.indexOf("\"responseContext")
                                if (index > 0 && it.contains("videoId")) {
                                    // Keeps text from one character before the key and drops the
                                    // line's last character, so a line like
                                    // x={"responseContext":{}}; gives {"responseContext":{}}.
                                    val track = it.substring(index - 1, it.length - 1)
                                    this.parseMorePage(track)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            failed = true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                failed = true
                return fetch(query, isMore)
            }

        } else {
            Logger.log("YT Failed")
            // Fallback search used once YouTube parsing or networking has failed.
            return secondApi.fetch(query,isMore)
        }
        // Reached only after a YouTube fetch, so the next call tries YouTube again.
        failed = false
        return results
    }

    /**
     * Each line goes to parseConfig before it is checked for results, so the page config is
     * captured from the same response the first results come from. Any exception sets failed
     * instead of being thrown.
     */
    fun fetchFirstPage() {

        try {
            val headers = "search_query=$currentQuery"
            val url = URL("https://www.youtube.com/results?$headers")
            val conn = url.openConnection() as HttpURLConnection

            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")

            conn.requestMethod = "GET"
            conn.instanceFollowRedirects = true

            conn.inputStream.bufferedReader().forEachLine {
                configLoader.parseConfig(it)
                // The JSON response starts just before "responseContext" on its line
                var index = it.indexOf("\"responseContext")
                if(index> 0 && it.contains("videoId")){
                    val track = it.substring(index - 1, it.length-1)
                    parseFirstPage(track)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            failed = true
        }
    }


    /**
     * The token and click-tracking params come from the first continuation of the first section.
     * Either one becomes empty if any link in the chain is null, and that stops paging.
     */
    private fun parseFirstPage(it: String) {
        val firstPage: YoutubeMobile? = Gson().fromJson(it, YoutubeMobile::class.java)
        configLoader.parseFilterParams(firstPage)
        continuationToken = firstPage?.contents?.twoColumnSearchResultsRenderer?.primaryContents?.sectionListRenderer?.contents?.get(0)?.itemSectionRenderer?.continuations?.firstOrNull()?.nextContinuationData?.continuation ?: ""
        clickTrackingParams = firstPage?.contents?.twoColumnSearchResultsRenderer?.primaryContents?.sectionListRenderer?.contents?.get(0)?.itemSectionRenderer?.continuations?.firstOrNull()?.nextContinuationData?.clickTrackingParams ?: ""
        firstPage?.contents?.twoColumnSearchResultsRenderer?.primaryContents?.sectionListRenderer?.contents?.get(0)?.itemSectionRenderer?.contents?.let { addVideos(it) }

    }

    /**
     * Overwrites both tokens with those of this page, so a page with no continuation blanks them
     * and later "more" calls stop.
     */
    private fun parseMorePage(it: String) {
        val morePage: YoutubeMobileMore? = Gson().fromJson(it, YoutubeMobileMore::class.java)
        continuationToken = morePage?.continuationContents?.itemSectionContinuation?.continuations?.firstOrNull()?.nextContinuationData?.continuation ?: ""
        clickTrackingParams = morePage?.continuationContents?.itemSectionContinuation?.continuations?.firstOrNull()?.nextContinuationData?.clickTrackingParams ?: ""
        morePage?.continuationContents?.itemSectionContinuation?.contents?.let { addVideos(it) }
    }

    /**
     * A new search clears results, ids and resultIndex first. Entries without a videoRenderer,
     * videoId or title are skipped.
     */
    private fun addVideos(track: List<ContentX?>) {

        if(!loading) {
            resultIndex=0
            results.clear()
            ids.clear()
        }
        for (res in track) {
            if (res?.videoRenderer != null) {
                val title = res.videoRenderer?.title?.runs?.firstOrNull()?.text
                val id = res.videoRenderer?.videoId
                if (id != null && title != null) {
                    val artist = res.videoRenderer?.ownerText?.runs?.firstOrNull()?.text ?: ""
                    // image holds the first thumbnail URL and image2 the last one. Each is empty
                    // if the thumbnail list is missing.
                    val image = res.videoRenderer?.thumbnail?.thumbnails?.firstOrNull()?.url ?: ""
                    val image2 = res.videoRenderer?.thumbnail?.thumbnails?.lastOrNull()?.url ?: ""
                    val duration = res.videoRenderer?.lengthText?.simpleText ?: ""
                    // The videoId's hash becomes a long that is never positive, so 12345 becomes
                    // -12345 while -7 stays -7. This value is the Song id and the key for removing
                    // duplicates.
                    var trackLongId = id.hashCode().toLong()
                    if(trackLongId>0)
                        trackLongId*=-1
                    // A video already added, on this page or an earlier page of the same search,
                    // is not added again.
                    if (!ids.contains(trackLongId)) {
                        Logger.log(title)
                        println(title)
                        results.add(Song(trackLongId, 0L, title, artist, "", SongUtils.parseDuration(duration), resultIndex++, 6, SongUrl(), id, image2, image))

                        ids.add(trackLongId)
                    }
                }
            }
        }

    }


}
