/*
 * Holds untyped nullable menu items and a tracking string, both private.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class MenuRenderer(
    private val items: List<Any?>?,
    private val trackingParams: String?
)
