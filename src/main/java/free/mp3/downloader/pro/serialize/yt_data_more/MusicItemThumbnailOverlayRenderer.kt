/*
 * Links Overlay to ContentXX, which holds the play button renderer.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class MusicItemThumbnailOverlayRenderer(
        val content: ContentXX? = null
)
