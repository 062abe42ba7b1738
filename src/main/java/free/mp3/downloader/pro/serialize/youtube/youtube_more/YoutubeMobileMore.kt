/*
 * Holds a single optional field carrying ContinuationContents, which is null by default.
 */
package free.mp3.downloader.pro.serialize.youtube.youtube_more

data class YoutubeMobileMore(
    val continuationContents: ContinuationContents? = null
)
