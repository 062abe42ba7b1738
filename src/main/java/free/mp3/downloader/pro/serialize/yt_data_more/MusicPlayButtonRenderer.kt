/*
 * Holds the PlayNavigationEndpoint reached through overlay, then content, then this renderer.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class MusicPlayButtonRenderer(
        val playNavigationEndpoint: PlayNavigationEndpoint? = null
)
