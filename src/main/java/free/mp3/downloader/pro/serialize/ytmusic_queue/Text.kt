/*
 * Keeps its runs private, unlike Title and ShortBylineText, so outside code cannot read them.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class Text(
    private val runs: List<Run>?
)
