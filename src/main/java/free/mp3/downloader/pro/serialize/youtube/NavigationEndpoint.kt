/*
 * Wraps an optional SearchEndpoint, imported from the yt_data package.
 */
package free.mp3.downloader.pro.serialize.youtube

import free.mp3.downloader.pro.serialize.yt_data.SearchEndpoint

data class NavigationEndpoint(
  val searchEndpoint: SearchEndpoint? = null
)
