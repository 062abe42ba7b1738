/*
 * Pairs a private click-tracking string with a private SignInEndpoint, both nullable.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class NavigationEndpoint(
    private val clickTrackingParams: String?,
    private val signInEndpoint: SignInEndpoint?
)
