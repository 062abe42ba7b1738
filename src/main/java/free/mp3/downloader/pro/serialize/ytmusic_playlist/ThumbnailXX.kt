/*
 * Holds one thumbnail's url, which may be null and needs checking before loading.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class ThumbnailXX(
    val url: String?
)
