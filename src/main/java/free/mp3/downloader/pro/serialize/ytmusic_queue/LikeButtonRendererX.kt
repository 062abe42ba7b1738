/*
 * Groups nullable like-button data (dislike endpoint, like command, status, allowed flag, target,
 * tracking string), all private.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class LikeButtonRendererX(
    private val dislikeNavigationEndpoint: DislikeNavigationEndpoint?,
    private val likeCommand: LikeCommand?,
    private val likeStatus: String?,
    private val likesAllowed: Boolean?,
    private val target: Target?,
    private val trackingParams: String?
)
