package free.mp3.downloader.pro.serialize.ytmusic_queue

/**
 * Wraps a nullable single-column music watch-next results renderer inside the queue's contents.
 */
data class Contents(
    val singleColumnMusicWatchNextResultsRenderer: SingleColumnMusicWatchNextResultsRenderer?
)
