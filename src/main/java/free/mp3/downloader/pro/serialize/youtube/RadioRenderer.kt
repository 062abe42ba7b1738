/*
 * Every field is private and the class has no body, so no outside code reads them; they still take
 * part in equals, hashCode and toString.
 */
package free.mp3.downloader.pro.serialize.youtube

data class RadioRenderer(
    private val playlistId: String? = null,
    private val thumbnail: ThumbnailContainer? = null,
    private val title: Title? = null,
    private val trackingParams: String? = null,
    private val videoCountShortText: VideoCountShortText? = null,
    private val videoCountText: VideoCountText? = null,
    private val videos: List<Any>? = null
)
