package free.mp3.downloader.pro.serialize.ytmusic_queue

/**
 * Wraps a nullable playlist panel video renderer, so each item needs a null check.
 */
data class ContentX(
    val playlistPanelVideoRenderer: PlaylistPanelVideoRenderer?
)
