/*
 * Names the playlist that a queue add endpoint targets, using a nullable id.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class QueueTarget(
    val playlistId: String?
)
