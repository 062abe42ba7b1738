/*
 * Wraps one optional SectionListRenderer, which stays null unless a value is supplied.
 */
package free.mp3.downloader.pro.serialize.youtube

data class PrimaryContents(
    val sectionListRenderer: SectionListRenderer? = null
)
