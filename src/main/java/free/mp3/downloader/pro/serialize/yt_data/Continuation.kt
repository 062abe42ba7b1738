/*
 * Wraps optional ReloadContinuationData; it is a separate class from the youtube_more
 * Continuation, which holds NextContinuationData.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class Continuation(
    var reloadContinuationData: ReloadContinuationData? = null
)
