/*
 * Holds optional continuation entries and tracking params; a null list is distinct from an empty
 * one.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class SectionListRenderer(
    var continuations: List<Continuation>? = null,
    var trackingParams: String? = null
)
