/*
 * Optionally wraps one NextContinuationData, which stays null unless passed to the constructor.
 */
package free.mp3.downloader.pro.serialize.youtube.youtube_more

data class Continuation(
    val nextContinuationData: NextContinuationData? = null
)
