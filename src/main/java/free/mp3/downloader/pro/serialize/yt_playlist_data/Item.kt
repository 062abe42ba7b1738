/*
 * Wraps a nullable NotificationTextRenderer and is read through the item field of
 * AddToToastAction.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class Item(
    val notificationTextRenderer: NotificationTextRenderer?
)
