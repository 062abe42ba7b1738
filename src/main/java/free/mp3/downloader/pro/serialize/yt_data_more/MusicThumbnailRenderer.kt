/*
 * Holds a ThumbnailX plus crop, scale and tracking strings, all nullable with null defaults.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class MusicThumbnailRenderer(
        val thumbnail: ThumbnailX? = null,
        val thumbnailCrop: String? = null,
        val thumbnailScale: String? = null,
        val trackingParams: String? = null
)
