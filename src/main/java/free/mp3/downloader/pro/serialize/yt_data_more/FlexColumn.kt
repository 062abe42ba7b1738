/*
 * Wraps one MusicResponsiveListItemFlexColumnRenderer, whose Text holds that column's runs.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class FlexColumn(
        val musicResponsiveListItemFlexColumnRenderer: MusicResponsiveListItemFlexColumnRenderer? = null
)
