/*
 * Wraps either a MusicShelfRenderer or a MusicResponsiveListItemRenderer, and either may be null.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class Content(
        val musicShelfRenderer: MusicShelfRenderer? = null,
        val musicResponsiveListItemRenderer: MusicResponsiveListItemRenderer? = null
)
