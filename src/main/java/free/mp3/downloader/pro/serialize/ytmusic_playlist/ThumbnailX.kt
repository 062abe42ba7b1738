/*
 * Holds a nullable list of thumbnail entries, each carrying its own nullable url.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class ThumbnailX(
    val thumbnails: List<ThumbnailXX>?
)
