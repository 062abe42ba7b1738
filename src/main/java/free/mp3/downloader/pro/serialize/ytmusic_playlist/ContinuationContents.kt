/*
 * Reuses MusicPlaylistShelfRenderer, so continuation data is read the same way as a regular shelf.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class ContinuationContents(val musicPlaylistShelfContinuation: MusicPlaylistShelfRenderer?)
