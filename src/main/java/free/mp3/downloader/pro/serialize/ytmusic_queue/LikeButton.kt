/*
 * Wraps one nullable LikeButtonRendererX, kept private so callers cannot read it.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class LikeButton(
    private val likeButtonRenderer: LikeButtonRendererX?
)
