/*
 * Holds a section's content entries and its continuations, both as nullable lists.
 */
package free.mp3.downloader.pro.serialize.youtube

data class ItemSectionRenderer(
  val contents: List<ContentX>? = null,
  val continuations: List<Continuation>? = null
)
