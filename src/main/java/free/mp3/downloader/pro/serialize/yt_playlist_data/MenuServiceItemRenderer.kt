/*
 * A menu entry that pairs an icon, label text and tracking string with a service endpoint.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class MenuServiceItemRenderer(
    val icon: Icon?,
    val serviceEndpoint: ServiceEndpoint?,
    val text: Text?,
    val trackingParams: String?
)
