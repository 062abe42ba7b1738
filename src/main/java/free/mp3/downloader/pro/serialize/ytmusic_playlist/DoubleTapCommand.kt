/*
 * Holds an optional WatchEndpoint under the double-tap command field.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class DoubleTapCommand(
    val watchEndpoint: WatchEndpoint?)
