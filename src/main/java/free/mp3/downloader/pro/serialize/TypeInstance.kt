/*
 * Enumerates nine instance kinds, from queued and searched songs to genres and artists.
 */
package free.mp3.downloader.pro.serialize

enum class TypeInstance {
  QUEUE_SONG,
  SEARCH_SONG,
  LIST_SONG,
  PLAYLIST,
  WEB_PLAYLIST,
  ALBUM,
  WEB_ALBUM,
  GENRE,
  ARTIST
}
