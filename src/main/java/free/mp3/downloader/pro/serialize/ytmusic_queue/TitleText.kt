/*
 * Holds the panel heading as runs, which are private, so outside code cannot read them.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class TitleText(
    private val runs: List<Run>?
)
