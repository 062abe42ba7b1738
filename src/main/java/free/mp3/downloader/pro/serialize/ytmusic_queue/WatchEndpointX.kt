/*
 * Mutable holder for a queue position, playlist id and video id.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class WatchEndpointX(
    var index: Int? = null,
    var playlistId: String? = null,
    var videoId: String? = null
)
