/*
 * Builders for placeholder Song, Playlist and Album values with zero ids.
 */
package free.mp3.downloader.pro.model

fun emptySong() = Song(
    0L,
    0L,
    "Nothing to play",
    "",
    "",
    0L,
    1,
    0,
    SongUrl(),
    "",
    "",
    ""
)

fun emptyPlaylist() = Playlist(0L, "", "", 0, "")
fun emptyAlbum() = Album(0L, "", 0, "")
