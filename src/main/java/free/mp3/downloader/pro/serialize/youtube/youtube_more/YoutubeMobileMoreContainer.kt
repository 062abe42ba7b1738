/*
 * Wraps a YoutubeMobileMore under a field named data, adding one more nesting level.
 */
package free.mp3.downloader.pro.serialize.youtube.youtube_more

data class YoutubeMobileMoreContainer(
    val data: YoutubeMobileMore? = null
)
