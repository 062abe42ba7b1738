/*
 * Holds the Run fragments of one text value, and the list may be null.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class Text(
        val runs: List<Run>? = null
)
