/*
 * Wraps an optional ThumbnailX, and nothing in it is non-null.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class MusicThumbnailRenderer(
    val thumbnail: ThumbnailX?)
