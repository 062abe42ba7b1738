/*
 * Holds a list of Content entries and a list of Continuation tokens, and either list may be null.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class MusicShelfRenderer(
        val contents: List<Content>? = null,
        val continuations: List<Continuation>? = null
)
