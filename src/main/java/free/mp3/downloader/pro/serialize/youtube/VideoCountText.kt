/*
 * Keeps its run list private, so outside code can reach it only through the generated equals,
 * hashCode and toString.
 */
package free.mp3.downloader.pro.serialize.youtube

data class VideoCountText(
        private val runs: List<Run>? = null
)
