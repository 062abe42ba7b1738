package free.mp3.downloader.pro.serialize.ytmusic_queue

/**
 * Wraps a nullable watch-next end screen renderer, which callers must check before use.
 */
data class EndScreen(
    val watchNextEndScreenRenderer: WatchNextEndScreenRenderer?
)
