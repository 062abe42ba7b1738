/*
 * Wraps a tab's optional primary contents, which default to null.
 */
package free.mp3.downloader.pro.serialize.youtube

data class TabRenderer (
	val content: PrimaryContents? = null
)
