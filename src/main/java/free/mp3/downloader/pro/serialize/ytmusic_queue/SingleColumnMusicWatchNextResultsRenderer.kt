/*
 * Exposes the queue's Playlist, while metadataScreen stays private and both may be null.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class SingleColumnMusicWatchNextResultsRenderer(
    private val metadataScreen: MetadataScreen?,
    val playlist: Playlist?
)
