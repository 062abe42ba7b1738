/*
 * Holds one text fragment, and its text may be null.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class Run(
    val text: String?
)
