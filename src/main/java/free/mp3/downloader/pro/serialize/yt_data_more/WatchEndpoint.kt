/*
 * Carries params, playlistId and videoId strings, and any of them may be null.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class WatchEndpoint(
    val params: String?,
    val playlistId: String?,
    val videoId: String?
)
