/*
 * Holds an optional Title and tracking string, both null by default.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class WatchNextEndScreenRenderer(
    var title: Title? = null,
    var trackingParams: String? = null
)
