/*
 * Holds a nullable list of ContentX sections, each with optional playlist shelves.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class SectionListRenderer(
    val contents: List<ContentX>?
)
