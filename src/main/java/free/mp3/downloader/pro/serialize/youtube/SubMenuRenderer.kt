/*
 * Holds an optional list of filter groups, which defaults to null.
 */
package free.mp3.downloader.pro.serialize.youtube

data class SubMenuRenderer(
		val groups: List<SubMenuFilterGroup>? = null)
