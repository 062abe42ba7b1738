/*
 * A menu entry that pairs an icon, label text and tracking string with a navigation endpoint.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class MenuNavigationItemRenderer(
    val icon: Icon?,
    val navigationEndpoint: NavigationEndpoint?,
    val text: Text?,
    val trackingParams: String?
)
