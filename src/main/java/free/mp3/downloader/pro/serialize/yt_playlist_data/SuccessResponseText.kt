/*
 * Holds the text runs as an untyped list, so callers must cast each element before using it.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class SuccessResponseText(
    val runs: List<Any>?
)
