/*
 * Pairs an optional list of ContentX items with optional Continuation entries; both default to
 * null.
 */
package free.mp3.downloader.pro.serialize.youtube.youtube_more

import free.mp3.downloader.pro.serialize.youtube.ContentX

data class ItemSectionContinuation(
    val contents: List<ContentX>? = null,
    val continuations: List<Continuation>? = null
)
