/*
 * Keeps section contents and continuations typed as Any, with every field private.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class SectionListRenderer(
    private val contents: List<Any>?,
    private val continuations: List<Any>?,
    private val trackingParams: String?
)
