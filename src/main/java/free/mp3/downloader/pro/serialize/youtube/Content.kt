/*
 * Wraps one optional ItemSectionRenderer as an entry of parsed content.
 */
package free.mp3.downloader.pro.serialize.youtube

data class Content(
  val itemSectionRenderer: ItemSectionRenderer? = null
)
