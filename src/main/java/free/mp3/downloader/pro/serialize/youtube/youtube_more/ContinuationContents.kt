/*
 * Holds two optional sections; playlistVideoListContinuation reuses the ItemSectionContinuation
 * type, so both sections share one shape.
 */
package free.mp3.downloader.pro.serialize.youtube.youtube_more

data class ContinuationContents(
    val itemSectionContinuation: ItemSectionContinuation? = null,
    val playlistVideoListContinuation: ItemSectionContinuation? = null
)
