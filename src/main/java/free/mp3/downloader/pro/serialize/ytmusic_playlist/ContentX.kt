/*
 * Holds two optional fields of the same shelf type, so either one can be read for contents and
 * continuations.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class ContentX(
    val musicPlaylistShelfRenderer: MusicPlaylistShelfRenderer?,
    val itemSectionRenderer: MusicPlaylistShelfRenderer?)
