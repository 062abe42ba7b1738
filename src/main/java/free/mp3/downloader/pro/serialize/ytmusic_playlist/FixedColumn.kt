/*
 * Reuses the flex-column renderer type, so fixed columns also hold only optional text.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class FixedColumn(
    val musicResponsiveListItemFixedColumnRenderer: MusicResponsiveListItemFlexColumnRenderer?
)
