/*
 * Pairs an optional list of ContentX items with an optional list of Continuation entries.
 */
package free.mp3.downloader.pro.serialize.youtube

data class PlaylistVideoRenderer(
    val contents: List<ContentX>? = null,
    val continuations: List<Continuation>? = null
)
