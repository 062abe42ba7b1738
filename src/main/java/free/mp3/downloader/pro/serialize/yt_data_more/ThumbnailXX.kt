/*
 * Describes one image by its url, height and width; every field is nullable.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class ThumbnailXX(
    val height: Int?,
    val url: String?,
    val width: Int?
)
