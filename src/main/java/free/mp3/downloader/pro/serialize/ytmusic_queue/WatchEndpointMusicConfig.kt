/*
 * Nullable holder for two music settings of a watch endpoint.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class WatchEndpointMusicConfig(
    var hasPersistentPlaylistPanel: Boolean? = null,
    var musicVideoType: String? = null
)
