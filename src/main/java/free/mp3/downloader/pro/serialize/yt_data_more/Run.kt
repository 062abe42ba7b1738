/*
 * Holds one text fragment, and a Text object keeps a list of these in its runs.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class Run(
        val text: String? = null
)
