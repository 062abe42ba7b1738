/*
 * Wraps nullable accessibility data and text runs, but only runs is publicly readable.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class LengthText(
    private val accessibility: Accessibility?,
    val runs: List<Run>?
)
