/*
 * Holds a list-item renderer and a grid renderer, and either one may be null.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class ContentXX(
    val musicResponsiveListItemRenderer: MusicResponsiveListItemRenderer?,
    val gridRenderer: GridRenderer?)
