/*
 * Wraps an optional WatchEndpointMusicConfig; missing nested data simply stays null.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class WatchEndpointMusicSupportedConfigs(
    var watchEndpointMusicConfig: WatchEndpointMusicConfig? = null
)
