package free.mp3.downloader.pro.serialize.ytmusic_queue

/**
 * Pairs nullable click tracking params with a nullable WatchEndpointX for the current video.
 */
data class CurrentVideoEndpoint(
    val clickTrackingParams: String?,
    val watchEndpoint: WatchEndpointX?
)
