/*
 * Describes one thumbnail image, where only url is public and height and width stay private.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class ThumbnailX(
    private val height: Int?,
    val url: String?,
    private val width: Int?
)
