/*
 * Wraps one optional ButtonRendererX that is private to this class.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class ShareButton(
    private val buttonRenderer: ButtonRendererX?
)
