/*
 * Pairs the click tracking params with a nullable queue add endpoint.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class ServiceEndpoint(
    val clickTrackingParams: String?,
    val queueAddEndpoint: QueueAddEndpoint?
)
