/*
 * Holds one optional SectionListRenderer, so every read needs a null check first.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class Content(
    val sectionListRenderer: SectionListRenderer?)
