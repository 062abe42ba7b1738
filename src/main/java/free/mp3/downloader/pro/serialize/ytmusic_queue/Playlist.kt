/*
 * Exposes one publicly readable, nullable PlaylistPanelRenderer, its only field.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class Playlist(
    val playlistPanelRenderer: PlaylistPanelRenderer?
)
