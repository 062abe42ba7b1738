/*
 * Describes a grid item with an optional title, an optional background Thumbnail and an optional
 * Menu from the yt_playlist_data package.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

import free.mp3.downloader.pro.serialize.yt_playlist_data.Menu

data class GridItemRenderer(
    val title: Text?,
    val backgroundImage: Thumbnail?,
    val menu: Menu?
)
