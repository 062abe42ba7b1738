/*
 * Holds a toast action and a WatchEndpoint taken from the yt_data_more package, each nullable,
 * together with the click tracking params.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

import free.mp3.downloader.pro.serialize.yt_data_more.WatchEndpoint

data class NavigationEndpoint(
    val addToToastAction: AddToToastAction?,
    val clickTrackingParams: String?,
    val watchEndpoint: WatchEndpoint?
)
