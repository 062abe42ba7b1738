/*
 * Pairs a nullable list of ContentXX rows with a nullable list of Continuation entries.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class MusicPlaylistShelfRenderer(
    val contents: List<ContentXX>?,
    val continuations: List<Continuation>?
)
