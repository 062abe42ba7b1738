/*
 * Describes a navigation target where only videoId is readable, the other playback parameters stay
 * private, and every field is nullable.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class WatchEndpoint(
    private val index: Int?,
    private val params: String?,
    private val playlistId: String?,
    val videoId: String?,
    private val watchEndpointMusicSupportedConfigs: WatchEndpointMusicSupportedConfigs?
)
