/*
 * Wraps the optional primary contents of a two-column search result.
 */
package free.mp3.downloader.pro.serialize.youtube

data class TwoColumnSearchResultsRenderer(
		val primaryContents: PrimaryContents? = null
)
