/*
 * Pairs an optional list of Content items with an optional SubMenu, both null by default.
 */
package free.mp3.downloader.pro.serialize.youtube

data class SectionListRenderer(
    val contents: List<Content>? = null,
    val subMenu: SubMenu? = null
)
