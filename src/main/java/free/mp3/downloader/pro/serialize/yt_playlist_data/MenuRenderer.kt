/*
 * Lists the ItemX menu entries and the untyped top-level buttons, along with a tracking string.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class MenuRenderer(
    val items: List<ItemX>?,
    val topLevelButtons: List<Any>?,
    val trackingParams: String?
)
