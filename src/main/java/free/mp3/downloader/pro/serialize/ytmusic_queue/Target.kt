/*
 * Holds a private nullable videoId that shows only through equality and toString.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class Target(
    private val videoId: String?
)
