/*
 * Holds a tab renderer's content, which may be null, one level down the nesting.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class TabRenderer(
    val content: Content?
)
