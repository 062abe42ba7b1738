/*
 * Has the same contents and continuations lists as MusicShelfRenderer, plus an optional
 * trackingParams string.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class MusicShelfContinuation(
        val contents: List<Content>? = null,
        val continuations: List<Continuation>? = null,
        val trackingParams: String? = null
)
