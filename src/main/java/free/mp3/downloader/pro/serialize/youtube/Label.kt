/*
 * Holds a label's simpleText string, which is null when the key is absent.
 */
package free.mp3.downloader.pro.serialize.youtube

data class Label(
  val simpleText: String? = null
)
