/*
 * Groups untyped overlay actions, an end screen and a share button, all private.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class PlayerOverlayRenderer(
    private val actions: List<Any?>?,
    private val endScreen: EndScreen?,
    private val shareButton: ShareButton?
)
