/*
 * Wraps the exported playlists in one Gson-annotated object holding a list of PlaylistContainer.
 */
package free.mp3.downloader.pro.serialize

import com.google.gson.annotations.Expose

data class ExportPlaylists(
  @Expose
  val playlistContainers: ArrayList<PlaylistContainer>
)
