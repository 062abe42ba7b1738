/*
 * Holds optional search-results and browse-results layouts, each defaulting to null.
 */
package free.mp3.downloader.pro.serialize.youtube

data class Contents(
  val twoColumnSearchResultsRenderer: TwoColumnSearchResultsRenderer? = null,
  val twoColumnBrowseResultsRenderer: TwoColumnBrowseResultsRenderer? = null
)
