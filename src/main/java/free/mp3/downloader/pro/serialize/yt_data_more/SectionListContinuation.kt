/*
 * Holds the Content list of a section list continuation, null by default.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class SectionListContinuation(
        val contents: List<Content>? = null
)
