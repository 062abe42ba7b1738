/*
 * Holds a byline split into runs, and callers must allow for a null list.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class ShortBylineText(
    val runs: List<Run>?
)
