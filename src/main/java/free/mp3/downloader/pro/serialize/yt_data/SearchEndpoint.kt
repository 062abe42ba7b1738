/*
 * Holds optional query and params strings for a search, both null by default.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class SearchEndpoint(
    var params: String? = null,
    var query: String? = null
)
