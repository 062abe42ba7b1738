/*
 * Holds one MusicThumbnailRenderer; it is nullable, so a missing renderer reads as null.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class Thumbnail(
    val musicThumbnailRenderer: MusicThumbnailRenderer?
)
