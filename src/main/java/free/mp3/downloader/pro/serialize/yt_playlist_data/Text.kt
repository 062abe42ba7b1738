/*
 * Holds the label runs as a List<Any>, so each element needs a cast before use.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class Text(
    val runs: List<Any>?
)
