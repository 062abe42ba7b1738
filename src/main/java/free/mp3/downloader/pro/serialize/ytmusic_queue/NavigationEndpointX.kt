/*
 * Pairs a private click-tracking string with a private ShareEndpoint, both nullable.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class NavigationEndpointX(
    private val clickTrackingParams: String?,
    private val shareEndpoint: ShareEndpoint?
)
