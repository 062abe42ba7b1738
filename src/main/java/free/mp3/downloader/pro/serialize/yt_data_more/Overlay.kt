/*
 * Wraps MusicItemThumbnailOverlayRenderer, the first step on the path to an item's play endpoint.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class Overlay(
        val musicItemThumbnailOverlayRenderer: MusicItemThumbnailOverlayRenderer? = null
)
