/*
 * Holds the success response text and the tracking string for one notification.
 */
package free.mp3.downloader.pro.serialize.yt_playlist_data

data class NotificationTextRenderer(
    val successResponseText: SuccessResponseText?,
    val trackingParams: String?
)
