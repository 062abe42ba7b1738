/*
 * Holds the optional list of tabs of a two-column browse result.
 */
package free.mp3.downloader.pro.serialize.youtube

data class TwoColumnBrowseResultsRenderer(
		val tabs: List<Tab>? = null
)
