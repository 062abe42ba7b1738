/*
 * Describes one list row with an optional double-tap WatchEndpoint, flex and fixed text columns,
 * and a Thumbnail.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class MusicResponsiveListItemRenderer(
    val doubleTapCommand: DoubleTapCommand?,
    val flexColumns: List<FlexColumn>?,
    val fixedColumns: List<FixedColumn>?,
    val thumbnail: Thumbnail?
)
