/*
 * Holds a nullable continuation string and its click-tracking string, both publicly readable.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class NextRadioContinuationData(
    val clickTrackingParams: String?,
    val continuation: String?
)
