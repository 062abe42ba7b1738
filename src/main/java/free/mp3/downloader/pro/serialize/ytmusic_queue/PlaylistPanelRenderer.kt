/*
 * Models one queue panel as a data class whose fields are all nullable. Only contents and
 * continuations are public, so callers reach queue items and continuation data through them and
 * must handle null lists.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class PlaylistPanelRenderer(
    val contents: List<ContentX>?,
    val continuations: List<Continuation>?,
    private val currentIndex: Int?,
    private val isInfinite: Boolean?,
    private val likeButton: LikeButton?,
    private val localCurrentIndex: Int?,
    private val menu: Menu?,
    private val numItemsToShow: Int?,
    private val playlistId: String?,
    private val title: String?,
    private val titleText: TitleText?,
    private val trackingParams: String?
)
