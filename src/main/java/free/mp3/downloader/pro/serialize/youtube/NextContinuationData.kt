/*
 * Holds an optional continuation token and its tracking parameters, both null by default.
 */
package free.mp3.downloader.pro.serialize.youtube

data class NextContinuationData(
    val clickTrackingParams: String? = null,
    val continuation: String? = null
)
