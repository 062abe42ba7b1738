/*
 * Holds a single optional text fragment, which is null when none is supplied.
 */
package free.mp3.downloader.pro.serialize.youtube

data class Run(
    val text: String? = null
)
