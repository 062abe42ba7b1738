package free.mp3.downloader.pro.serialize.ytmusic_queue

/**
 * Holds content as a nullable list of runs, like the playlist Text type.
 */
data class Content(
    val runs: List<Run>?
)
