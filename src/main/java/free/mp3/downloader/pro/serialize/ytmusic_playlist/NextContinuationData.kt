/*
 * Carries two nullable strings: a continuation value and its click-tracking params.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class NextContinuationData(
    val clickTrackingParams: String?,
    val continuation: String?)
