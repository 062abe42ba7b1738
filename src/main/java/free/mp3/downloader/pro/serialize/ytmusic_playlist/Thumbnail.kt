/*
 * Wraps a nullable music thumbnail renderer, so reaching an image takes a null check here.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class Thumbnail(
    val musicThumbnailRenderer: MusicThumbnailRenderer?
)
