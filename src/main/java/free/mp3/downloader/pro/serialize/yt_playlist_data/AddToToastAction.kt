/*
 * Wraps one nullable Item and is reached through the addToToastAction field of NavigationEndpoint.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class AddToToastAction(
    val item: Item?
)
