/*
 * Wraps an optional list of Run text pieces, which is null by default.
 */
package free.mp3.downloader.pro.serialize.youtube

data class OwnerText(
    val runs: List<Run>? = null
)
