/*
 * Describes adding to a queue through a target playlist, a position string and untyped commands.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class QueueAddEndpoint(
    val commands: List<Any>?,
    val queueInsertPosition: String?,
    val queueTarget: QueueTarget?
)
