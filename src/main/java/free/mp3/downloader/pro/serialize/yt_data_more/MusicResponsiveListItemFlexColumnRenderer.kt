/*
 * Holds one flex column's Text, whose fragments are read through text.runs.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class MusicResponsiveListItemFlexColumnRenderer(
        val text: Text? = null
)
