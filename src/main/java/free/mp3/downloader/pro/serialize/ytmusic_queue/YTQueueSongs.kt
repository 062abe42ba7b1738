/*
 * Top-level holder of a queue response; all five sections are nullable and start null.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class YTQueueSongs(
    var contents: Contents? = null,
    var currentVideoEndpoint: CurrentVideoEndpoint? = null,
    var playerOverlays: PlayerOverlays? = null,
    var responseContext: ResponseContext? = null,
    var trackingParams: String? = null
)
