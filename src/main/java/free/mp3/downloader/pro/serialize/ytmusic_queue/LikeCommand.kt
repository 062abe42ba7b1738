/*
 * Pairs a nullable click-tracking string with a nullable ModalEndpoint, both private.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class LikeCommand(
    private val clickTrackingParams: String?,
    private val modalEndpoint: ModalEndpoint?
)
