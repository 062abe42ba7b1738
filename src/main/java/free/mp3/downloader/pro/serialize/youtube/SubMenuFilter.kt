/*
 * Wraps one optional SubMenuFilterRenderer in the searchFilterRenderer property, null by default.
 */
package free.mp3.downloader.pro.serialize.youtube

data class SubMenuFilter(
    val searchFilterRenderer: SubMenuFilterRenderer? = null
)
