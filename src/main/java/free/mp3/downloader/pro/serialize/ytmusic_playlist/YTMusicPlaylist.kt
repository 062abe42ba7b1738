/*
 * Holds playlist contents and continuation contents, both nullable, so each must be checked
 * separately.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class YTMusicPlaylist(
    val contents: Contents?,
    val continuationContents: ContinuationContents?
)
