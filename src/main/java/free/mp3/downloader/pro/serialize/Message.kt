/*
 * Holds an optional url, text, type and cancelable string, each defaulting to null.
 */
package free.mp3.downloader.pro.serialize

import com.google.gson.annotations.Expose

data class Message(
  @Expose
  val url: String? = null,
  @Expose
  val txt: String? = null,
  @Expose
  val type: String? = null,
  @Expose
  val cancelable: String? = null
)
