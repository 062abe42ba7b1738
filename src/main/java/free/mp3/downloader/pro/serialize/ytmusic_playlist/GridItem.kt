/*
 * Wraps an optional GridItemRenderer under the musicFullBleedItemRenderer field.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class GridItem(
    val musicFullBleedItemRenderer: GridItemRenderer?)
