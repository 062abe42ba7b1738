/*
 * Wraps a nullable button renderer, adding one more null check before button fields.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class Button(
    val buttonRenderer: ButtonRenderer?
)
