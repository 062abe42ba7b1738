/*
 * Pairs a continuation string with its clickTrackingParams, and both are nullable strings.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class NextContinuationData(
        val clickTrackingParams: String? = null,
        val continuation: String? = null
)
