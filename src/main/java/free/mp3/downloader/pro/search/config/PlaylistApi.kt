/*
 * Searches for playlists by reading a web search results page and then paging through it with
 * continuation requests, switching to fallbackApi after a failure. fetch sends a GET for the first
 * page or a POST for each later page, and hands every response line that carries the embedded JSON
 * to a companion parser. Each parser stores the continuation token and click-tracking value needed
 * for the next page, then passes the items to addPlaylists. The results and ids collections
 * inherited from RemoteLoader are shared state: a first page clears them and later pages append to
 * them.
 */
package free.mp3.downloader.pro.search.config

import android.content.Context
import timber.log.Timber
import com.google.gson.Gson
import free.mp3.downloader.pro.base.RemoteLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.search.YouTubePlaylistSearch
import free.mp3.downloader.pro.serialize.youtube.ContentX
import free.mp3.downloader.pro.serialize.youtube.YoutubeMobile
import free.mp3.downloader.pro.serialize.youtube.youtube_more.YoutubeMobileMore
import free.mp3.downloader.pro.utils.AppUtils
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset

class PlaylistApi(
    context: Context,
    preference: AppPreferences,
    private val config: PageConfig,
    val fallbackApi: YouTubePlaylistSearch,
    private val songLoader: SongApi
) : RemoteLoader<Playlist>(context, preference) {

    private var page = 0
    /**
     * Set by the last parsed response, empty when it had none. An empty continuationToken makes a
     * later load-more call return the current results unchanged.
     */
    private var clickTrackingParams = ""
    private var continuationToken = ""
    /**
     * Once this is true on entry, fetch sends every call to fallbackApi, and nothing on that path
     * clears it.
     */
    var failed = false
    /**
     * An empty query during a load-more reuses lastQuery. Otherwise a random example is picked and
     * saved in lastQuery, so an empty load-more later continues the same search. The result is
     * URL-encoded, for example "rock ballads" becomes "rock+ballads".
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
     * fetch rewrites the paging fields and results, so only one call per instance runs at a time.
     * The recursive calls re-enter the same monitor on the same thread.
     */
    @Synchronized
    override fun fetch(query: String, isMore: Boolean): ArrayList<Playlist> {
        // This must be set before encodeQuery, which reads loading to choose between lastQuery and
        // a new example.
        loading = isMore
        encodeQuery(query)
        Timber.d("isMore->$loading")
        Timber.d("curQuery->$currentQuery")
        return if (failed == false) {
            try {

                if (loading == false) {

                    // With no stored filter params, songLoader.fetchFirstPage runs first. The URL
                    // built below reads config.filterParams only after this call.
                    if (config.filterParams.get().isEmpty()) {
                        songLoader.fetchFirstPage()
                    }
                    try {

                        // sp carries the stored filter params, and currentQuery is already
                        // URL-encoded by encodeQuery.
                        val obj =
                            URL("https://www.youtube.com/results?search_query=" + currentQuery + "&sp=" + config.filterParams.get())
                        val con: HttpURLConnection =
                            obj.openConnection() as HttpURLConnection
                        // The request copies a desktop browser's headers and adds client values
                        // taken from PageConfig.
                        con.setRequestProperty(
                            "User-Agent",
                            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
                        )
                        con.setRequestMethod("GET")
                        con.setRequestProperty(
                            "Referer",
                            "https://www.youtube.com/results?search_query=" + currentQuery
                        )
                        con.setRequestProperty(
                            "x-spf-referer",
                            "https://www.youtube.com/results?search_query=" + currentQuery
                        )
                        con.setRequestProperty(
                            "x-spf-previous",
                            "https://www.youtube.com/results?search_query=" + currentQuery
                        )
                        con.setRequestProperty(
                            "X-YouTube-Client-Version",
                            config.clientVersion.get()
                        )
                        con.setRequestProperty("X-YouTube-Client-Name", config.clientName.get())
                        con.setRequestProperty("X-YouTube-Page-CL", config.pageChangelist.get())
                        con.setRequestProperty("X-YouTube-Page-Label", config.pageBuildLabel.get())
                        con.setRequestProperty(
                            "X-YouTube-Variants-Checksum",
                            config.variantsChecksum.get()
                        )
                        con.inputStream.bufferedReader().forEachLine {
                            // The JSON payload starts just before "responseContext" and runs to the line's last char
                            if (it.indexOf("\"responseContext") > 0 && it.contains("playlistId")) {

                                // On a first page, the parser resets results and ids, updates the
                                // filter params and paging state, and adds the playlists.
                                parseSearchResponse(this, it.substring(it.indexOf("\"responseContext") - 1,
                                    it.length - 1))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        failed = true
                    }
                    // A failed first page, or one with no playlists, marks the failure and recurses
                    // once. The second call takes the fallbackApi branch.
                    if (failed || results.isEmpty()) {
                        // This also covers the case where no exception occurred but the page
                        // yielded nothing, so the retry goes to fallbackApi.
                        failed = true
                        return fetch(query, isMore)
                    }
                } else {
                    // Without a token from an earlier page, no request is sent.
                    if (continuationToken.isNotEmpty()) {
                        try {
                            // The same token is sent as both ctoken and continuation, and itct
                            // carries the stored click-tracking value.
                            val params =
                                "search_query=" + currentQuery + "&app=desktop&ctoken=" + URLEncoder.encode(continuationToken, "UTF-8") + "&continuation=" + URLEncoder.encode(continuationToken, "UTF-8") + "&pjb=1&itct=" + URLEncoder.encode(clickTrackingParams, "UTF-8")
                            // The POST body holds only the URL-encoded session token. All other
                            // parameters travel in the URL's query string.
                            val formData =
                                "session_token=" + URLEncoder.encode(config.sessionToken.get(), "UTF-8")
                            val postData =
                                formData.toByteArray(Charset.forName("UTF-8"))


                            val url = URL("https://www.youtube.com/results?" + params)
                            val conn = url.openConnection() as HttpURLConnection
                            conn.setRequestProperty(
                                "User-Agent",
                                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
                            )
                            conn.setRequestProperty(
                                "Referer",
                                "https://www.youtube.com/results?search_query=" + currentQuery + "&app=desktop"
                            )
                            conn.setRequestProperty(
                                "x-spf-referer",
                                "https://www.youtube.com/results?search_query=" + currentQuery + "&app=desktop"
                            )
                            conn.setRequestProperty(
                                "x-spf-previous",
                                "https://www.youtube.com/results?search_query=" + currentQuery + "&app=desktop"
                            )
                            conn.setRequestProperty(
                                "X-YouTube-Client-Version",
                                config.clientVersion.get()
                            )
                            conn.setRequestProperty("X-YouTube-Page-CL", config.pageChangelist.get())
                            conn.setRequestProperty(
                                "X-YouTube-Page-Label",
                                config.pageBuildLabel.get()
                            )
                            conn.setRequestProperty(
                                "X-YouTube-Variants-Checksum",
                                config.variantsChecksum.get()
                            )
                            // The length is the byte count of the UTF-8 body, which matches what
                            // is written below.
                            conn.setRequestProperty("Content-Length", postData.size.toString())
                            conn.setInstanceFollowRedirects(true)
                            conn.setRequestMethod("POST")
                            // Output must be enabled before conn.outputStream is requested.
                            conn.setDoOutput(true)
                            conn.setUseCaches(false)
                            // The body is written and closed before conn.inputStream is read,
                            // which is what sends the POST.
                            val wr: OutputStream = conn.outputStream
                            wr.write(postData)
                            wr.flush()
                            wr.close()
                            // The same line filter as the first page applies, but the JSON is
                            // decoded as a continuation response.
                            conn.inputStream.bufferedReader().forEachLine {
                                if (it.indexOf("\"responseContext") > 0 && it.contains("playlistId")) {
                                    parseMoreResponse(
                                        this,
                                        it.substring(
                                            it.indexOf("\"responseContext") - 1,
                                            it.length - 1
                                        )
                                    )
                                }
                            }
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                            // This failure is not retried here. Flow continues to the reset below,
                            // so the call returns whatever results were already loaded.
                            failed = true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                failed = true
                // With failed now true, the recursive call takes the fallback branch.
                return fetch(query, isMore)
            }
            // Reached after a successful first page or after any load-more attempt, including one
            // whose inner catch set failed, so the flag is cleared here.
            failed = false
            results
        } else {
            Timber.d("YT Failed")
            // Both the query and the load-more flag are passed on unchanged.
            fallbackApi.fetch(query, isMore)
        }
    }



    /**
     * A first page (loading false) clears results, ids and page before adding. A load-more appends
     * and skips ids already seen, so repeated items across pages are dropped.
     */
    private fun addPlaylists(list: List<ContentX?>) {
        if (loading == false) {
            page = 0
            results.clear()
            ids.clear()
        }
        for (cont in list) {
            // Entries without a playlistId, such as other result kinds or null items, are skipped.
            if (cont?.playlistRenderer?.playlistId == null) continue

            // The id is the playlistId's hash made non-positive. A hash of 12345 becomes -12345,
            // and -12345 stays as it is. Two different playlistIds with equal hashes keep only the
            // first.
            var id = cont?.playlistRenderer!!.playlistId.hashCode().toLong()
            val title = cont.playlistRenderer.title?.simpleText ?: ""
            // This takes the first url of the first thumbnails group, or an empty string when
            // either list is missing or empty.
            val image = cont.playlistRenderer.thumbnails?.getOrNull(0)?.thumbnails?.getOrNull(0)?.url ?: ""

            if (id > 0) {
                id *= -1
            }
            if (ids.contains(id) == false) {
                Timber.d(title)
                println(title)
                // The playlistId is stored alongside the numeric id, with type fixed at 2.
                val playlist = Playlist(id, title,cont.playlistRenderer.playlistId!!, type = 2, art = image)

                results.add(playlist)
                ids.add(id)

            }

        }
    }

    companion object {

        /**
         * Decodes the first-page JSON with Gson and refreshes the filter params in config from it.
         * Both paging values come from the first continuation of the first section. get(0) throws
         * on an empty section list, and fetch's catch turns that into a failure.
         */
        private fun parseSearchResponse(searchApi: PlaylistApi, response: String) {
            val mobile = Gson().fromJson(response, YoutubeMobile::class.java)
            searchApi.config.parseFilterParams(mobile)
            searchApi.continuationToken = mobile?.contents?.twoColumnSearchResultsRenderer?.primaryContents?.sectionListRenderer?.contents?.get(0)?.itemSectionRenderer?.continuations?.getOrNull(0)?.nextContinuationData?.continuation ?: ""

            searchApi.clickTrackingParams =
                mobile?.contents?.twoColumnSearchResultsRenderer
                    ?.primaryContents?.sectionListRenderer?.contents?.get(0)
                    ?.itemSectionRenderer?.continuations?.getOrNull(0) ?.nextContinuationData?.clickTrackingParams ?: ""

            // The playlist items sit in that same first section. When the path is null, nothing is
            // added, and fetch then treats the empty results as a failure.
            val primaryContents = mobile?.contents?.twoColumnSearchResultsRenderer
                ?.primaryContents?.sectionListRenderer?.contents?.get(0)
                ?.itemSectionRenderer?.contents

            if (primaryContents != null)
                searchApi.addPlaylists(primaryContents)
        }
        /**
         * Decodes a continuation response, which has a different shape from the first page. It
         * replaces the paging values, so the next load-more continues from this page, and an empty
         * token ends paging. It leaves the filter params untouched. Items are appended because
         * loading is true on this path.
         */
        private fun parseMoreResponse(searchApi: PlaylistApi, response: String) {
            val moreMobile =
                Gson().fromJson(response, YoutubeMobileMore::class.java)
            searchApi.continuationToken = moreMobile?.continuationContents?.itemSectionContinuation?.continuations?.getOrNull(0)?.nextContinuationData?.continuation ?: ""

            searchApi.clickTrackingParams =
                moreMobile?.continuationContents?.itemSectionContinuation
                    ?.continuations?.getOrNull(0) ?.nextContinuationData
                    ?.clickTrackingParams ?: ""

            val contents =
                moreMobile?.continuationContents?.itemSectionContinuation
                    ?.contents


            if (contents != null)
                searchApi.addPlaylists(contents)


        }
    }

}
