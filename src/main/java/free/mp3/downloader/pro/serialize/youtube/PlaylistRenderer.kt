/*
 * Exposes a playlist's id, thumbnails and title; the private fields cannot be read from outside
 * but still count toward equality.
 */
package free.mp3.downloader.pro.serialize.youtube

data class PlaylistRenderer(
    val playlistId: String? = null,
    val thumbnails: List<ThumbnailContainer>? = null,
    val title: Label? = null,
    private val trackingParams: String? = null,
    private val videoCount: String? = null,
    private val videoCountText: VideoCountText? = null,
    private val videos: List<Any>? = null
)
