/*
 * Holds a track title as runs, and both the list and each Run's text may be null.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class Title(
    val runs: List<Run>?
)
