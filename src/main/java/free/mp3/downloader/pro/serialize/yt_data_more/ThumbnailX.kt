/*
 * Holds a nullable list of ThumbnailXX entries, so callers must check for null before iterating.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class ThumbnailX(
    val thumbnails: List<ThumbnailXX>?
)
