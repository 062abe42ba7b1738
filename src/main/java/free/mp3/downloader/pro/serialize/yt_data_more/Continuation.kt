/*
 * Wraps NextContinuationData, which carries the continuation string, and is null by default.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class Continuation(
        val nextContinuationData: NextContinuationData? = null
)
