/*
 * Wraps optional NextContinuationData for one continuation entry of a section.
 */
package free.mp3.downloader.pro.serialize.youtube

data class Continuation(
  val nextContinuationData: NextContinuationData? = null
)
