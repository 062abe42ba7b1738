/*
 * Holds two optional strings, tracking params and a continuation value; both are null by default.
 */
package free.mp3.downloader.pro.serialize.youtube.youtube_more

data class NextContinuationData(
    val clickTrackingParams: String? = null,
    val continuation: String? = null
)
