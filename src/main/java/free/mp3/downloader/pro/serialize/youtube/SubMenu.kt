/*
 * Wraps one optional SubMenuRenderer in the searchSubMenuRenderer property, null by default.
 */
package free.mp3.downloader.pro.serialize.youtube

data class SubMenu(
    val searchSubMenuRenderer: SubMenuRenderer? = null
)
