/*
 * Pairs a private tracking string with a publicly readable, nullable WatchEndpoint.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class NavigationEndpointXX(
    private val clickTrackingParams: String?,
    val watchEndpoint: WatchEndpoint?
)
