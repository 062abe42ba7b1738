/*
 * Holds one optional Text value for a single column of a list item.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class MusicResponsiveListItemFlexColumnRenderer(
    val text: Text?)
