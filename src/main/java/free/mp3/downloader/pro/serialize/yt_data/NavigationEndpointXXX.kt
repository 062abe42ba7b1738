/*
 * Pairs optional tracking params with an optional SearchEndpoint that carries query and params
 * strings.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class NavigationEndpointXXX(
    var clickTrackingParams: String? = null,
    var searchEndpoint: SearchEndpoint? = null
)
