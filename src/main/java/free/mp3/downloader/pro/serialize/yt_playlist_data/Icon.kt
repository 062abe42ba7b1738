/*
 * Holds the nullable iconType string that both kinds of menu item renderer carry.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class Icon(
    val iconType: String?
)
