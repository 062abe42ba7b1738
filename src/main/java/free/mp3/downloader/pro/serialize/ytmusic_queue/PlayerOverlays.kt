/*
 * Wraps a nullable PlayerOverlayRenderer, which only this class can read.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class PlayerOverlays(
    private val playerOverlayRenderer: PlayerOverlayRenderer?
)
