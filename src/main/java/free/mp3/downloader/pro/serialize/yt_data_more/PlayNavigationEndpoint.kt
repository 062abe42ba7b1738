/*
 * Both fields share the WatchEndpoint type, so either one can be read the same way.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class PlayNavigationEndpoint(
        val watchEndpoint: WatchEndpoint? = null,
        val watchPlaylistEndpoint: WatchEndpoint? = null
)
