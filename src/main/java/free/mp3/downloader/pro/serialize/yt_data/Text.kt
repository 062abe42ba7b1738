/*
 * Holds an optional list of Run entries, each with its own optional text.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class Text(
    var runs: List<Run>? = null
)
