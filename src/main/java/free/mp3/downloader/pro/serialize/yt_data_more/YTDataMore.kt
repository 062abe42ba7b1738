/*
 * Top-level holder whose only field is a nullable ContinuationContents, so callers must check it
 * before reading deeper.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class YTDataMore(
    val continuationContents: ContinuationContents?
)
