/*
 * Holds response metadata whose private fields appear only in equals, hashCode and toString.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class ResponseContext(
    private val serviceTrackingParams: List<Any>?,
    private val visitorData: String?
)
