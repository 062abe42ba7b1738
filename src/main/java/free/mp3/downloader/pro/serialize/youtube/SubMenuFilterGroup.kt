/*
 * Wraps one optional SubMenuFilterGroupRenderer in the searchFilterGroupRenderer property, null by
 * default.
 */
package free.mp3.downloader.pro.serialize.youtube

data class SubMenuFilterGroup(
    val searchFilterGroupRenderer: SubMenuFilterGroupRenderer? = null
)
