/*
 * Holds an optional MusicPlayButtonRenderer and is reached through
 * MusicItemThumbnailOverlayRenderer.content.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class ContentXX(
        val musicPlayButtonRenderer: MusicPlayButtonRenderer? = null
)
