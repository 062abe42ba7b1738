/*
 * Enumerates the four list kinds: playlist, album, genre and artist.
 */
package free.mp3.downloader.pro.serialize

enum class TypeList {
  PLAYLIST,
  ALBUM,
  GENRE,
  ARTIST
}
