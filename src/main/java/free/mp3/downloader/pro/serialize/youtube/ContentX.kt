/*
 * Holds optional renderer fields for one entry; playlistVideoRenderer reuses the VideoRenderer
 * type, while playlistVideoListRenderer uses PlaylistVideoRenderer.
 */
package free.mp3.downloader.pro.serialize.youtube

data class ContentX(
  val channelRenderer: ChannelRenderer? = null,
  val playlistRenderer: PlaylistRenderer? = null,
  val radioRenderer: RadioRenderer? = null,
  val videoRenderer: VideoRenderer? = null,
  val playlistVideoRenderer: VideoRenderer? = null,
  val playlistVideoListRenderer: PlaylistVideoRenderer? = null
)
