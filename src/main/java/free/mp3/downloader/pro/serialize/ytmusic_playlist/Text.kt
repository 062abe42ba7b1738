/*
 * Holds text as a nullable list of runs rather than a single string.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class Text(
    val runs: List<Run>?
)
