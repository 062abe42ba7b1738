/*
 * Holds optional tracking params and a continuation string, with the same two fields as
 * NextContinuationData.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class ReloadContinuationData(
    var clickTrackingParams: String? = null,
    var continuation: String? = null
)
