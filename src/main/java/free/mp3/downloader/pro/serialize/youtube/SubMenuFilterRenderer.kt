/*
 * Exposes a filter's NavigationEndpoint; its label is private, so only equality and printing see
 * it.
 */
package free.mp3.downloader.pro.serialize.youtube

data class SubMenuFilterRenderer(
    private val label: Label? = null,
    val navigationEndpoint: NavigationEndpoint? = null
)
