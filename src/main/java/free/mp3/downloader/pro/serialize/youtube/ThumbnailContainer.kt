/*
 * Holds an optional list of thumbnails; a null list differs from an empty one.
 */
package free.mp3.downloader.pro.serialize.youtube

data class ThumbnailContainer(
		val thumbnails: List<Thumbnail>? = null
)
