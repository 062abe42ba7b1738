/*
 * Holds one tab, whose renderer is nullable and must be checked before use.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class Tab(
    val tabRenderer: TabRenderer?
)
