/*
 * Wraps a nullable SectionListRenderer, which only this class can read.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class MetadataScreen(
    private val sectionListRenderer: SectionListRenderer?
)
