package free.mp3.downloader.pro.serialize.ytmusic_queue

/**
 * Pairs nullable click tracking params with a nullable modal endpoint, each checked separately.
 */
data class DislikeNavigationEndpoint(
    val clickTrackingParams: String?,
    val modalEndpoint: ModalEndpoint?
)
