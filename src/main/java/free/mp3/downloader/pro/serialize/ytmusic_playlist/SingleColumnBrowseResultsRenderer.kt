/*
 * Wraps an optional list of tabs, which callers must null-check before reading.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class SingleColumnBrowseResultsRenderer(
    val tabs: List<Tab>?
)
