/*
 * Holds a length text's simpleText string, which is null when the key is absent.
 */
package free.mp3.downloader.pro.serialize.youtube

data class LengthText(
  val simpleText: String? = null
)
