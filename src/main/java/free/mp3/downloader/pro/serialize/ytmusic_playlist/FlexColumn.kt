/*
 * Holds one optional flex-column renderer, whose only field is nullable text.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class FlexColumn(
    val musicResponsiveListItemFlexColumnRenderer: MusicResponsiveListItemFlexColumnRenderer?
)
