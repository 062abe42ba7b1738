/*
 * Holds one nullable icon type string, readable only inside this class.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class Icon(
    private val iconType: String?
)
