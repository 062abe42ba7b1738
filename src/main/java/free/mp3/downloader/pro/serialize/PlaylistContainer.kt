/*
 * Pairs a playlist name with the Long song ids it contains.
 */
package free.mp3.downloader.pro.serialize

import com.google.gson.annotations.Expose

data class PlaylistContainer(
  @Expose
  val playlistName: String,
  @Expose
  val songs: ArrayList<Long>
)
