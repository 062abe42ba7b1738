/*
 * Gathers one video's ID, title, length, owner, byline and thumbnails, each nullable and
 * defaulting to null.
 */
package free.mp3.downloader.pro.serialize.youtube

data class VideoRenderer(
        val lengthText: LengthText? = null,
        val ownerText: OwnerText? = null,
        val shortBylineText: OwnerText? = null,
        val thumbnail: ThumbnailContainer? = null,
        val title: Title? = null,
        val videoId: String? = null
)
