/*
 * Holds a title as text runs or simple text, and either may be null.
 */
package free.mp3.downloader.pro.serialize.youtube

data class Title(
        val runs: List<Run>? = null,
        val simpleText: String? = null
)
