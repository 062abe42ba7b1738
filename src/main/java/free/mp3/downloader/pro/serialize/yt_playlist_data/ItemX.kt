/*
 * One menu entry with two nullable renderers, one for navigation and one for a service, so callers
 * test each in turn.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class ItemX(
    val menuNavigationItemRenderer: MenuNavigationItemRenderer?,
    val menuServiceItemRenderer: MenuServiceItemRenderer?
)
