/*
 * Holds one queue item. Callers can read its length, short byline, thumbnail, title and navigation
 * endpoint, and must null-check each one because every property is nullable.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class PlaylistPanelVideoRenderer(
    val lengthText: LengthText?,
    private val longBylineText: LongBylineText?,
    private val menu: Menu?,
    val navigationEndpoint: NavigationEndpointXX?,
    private val selected: Boolean?,
    private val serviceEndpoints: List<Any>?,
    val shortBylineText: ShortBylineText?,
    val thumbnail: Thumbnail?,
    val title: Title?,
    private val trackingParams: String?,
    private val videoId: String?
)
