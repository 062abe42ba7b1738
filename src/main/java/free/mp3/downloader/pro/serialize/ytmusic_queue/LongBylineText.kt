/*
 * Holds nullable text runs, kept private so outside code cannot read them.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class LongBylineText(
    private val runs: List<Run>?
)
