/*
 * Describes one app entry, and Gson reads the JSON key package into packageName.
 */
package free.mp3.downloader.pro.serialize

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OtherApp(
  @Expose
  val name: String? = null,
  @SerializedName("package")
  val packageName: String? = null,
  @Expose
  val logo: String? = null
)
