/*
 * Wraps a nullable list of OtherApp entries under the JSON key data.
 */
package free.mp3.downloader.pro.serialize

import com.google.gson.annotations.Expose

data class OtherApps(
  @Expose
  val data: List<OtherApp>? = null
)
