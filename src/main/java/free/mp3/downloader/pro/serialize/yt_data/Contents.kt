/*
 * Wraps an optional SectionListRenderer in a mutable var that defaults to null.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class Contents(
    var sectionListRenderer: SectionListRenderer? = null
)
