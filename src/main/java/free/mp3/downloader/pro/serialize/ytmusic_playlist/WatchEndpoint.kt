/*
 * Pairs a playlist id with a video id, and either one may be null.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class WatchEndpoint(
    val playlistId: String?,
    val videoId: String?
)
