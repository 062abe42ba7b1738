/*
 * Holds an optional list of SubMenuFilter entries that make up one filter group.
 */
package free.mp3.downloader.pro.serialize.youtube

data class SubMenuFilterGroupRenderer(
    val filters: List<SubMenuFilter>? = null
)
