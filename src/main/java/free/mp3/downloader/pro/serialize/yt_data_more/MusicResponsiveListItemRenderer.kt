/*
 * Models one list item as flex columns of text, a play overlay and a thumbnail, all nullable.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class MusicResponsiveListItemRenderer(
        val flexColumns: List<FlexColumn>? = null,
        val overlay: Overlay? = null,
        val thumbnail: Thumbnail? = null
)
