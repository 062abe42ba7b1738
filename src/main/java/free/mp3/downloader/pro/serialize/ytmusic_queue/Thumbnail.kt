/*
 * Lists thumbnail variants, and each url is reached through ThumbnailX; the list itself may be
 * null.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class Thumbnail(
    val thumbnails: List<ThumbnailX>?
)
