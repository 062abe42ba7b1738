/*
 * Holds channel fields from parsed YouTube JSON; every field is nullable and defaults to null, so
 * absent keys leave it null.
 */
package free.mp3.downloader.pro.serialize.youtube

data class ChannelRenderer(
  val channelId: String? = null,
  val thumbnail: Thumbnail? = null,
  val title: Title? = null,
  val trackingParams: String? = null,
  val videoCountText: VideoCountText? = null
)
