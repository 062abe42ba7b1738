/*
 * Turns song data into plain values: song lists into id arrays and duration strings into seconds.
 */
package free.mp3.downloader.pro.utils

import free.mp3.downloader.pro.model.Song

object SongUtils {
fun toIdArray(songs: ArrayList<Song>): LongArray {

    // Ids keep the list's order; an empty list gives an empty array.
    val result = LongArray(songs.size)

    for ((i, song) in songs.withIndex())
        result[i] = song.id

    return result

}

/**
 * @return input duration in seconds
 */
internal fun parseDuration(s: String): Long {

    try {
        if(s.contains(":")) {
            // Trailing empty fields are dropped, so "3:25:" still gives 205.
            val strings = s.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Reads the fields as [hours:]minutes:seconds, so "3:25" gives 205 and "1:02:05" 3725.
            return strings.fold(0L) { total, field -> total * 60 + field.toLong() }
        }
        else if (s.isNotEmpty())
            // A string without a colon is read as plain seconds.
            return s.toLong()
    } catch (e: NumberFormatException) {
        // A non-numeric field such as "3:ab" is logged and yields 0, as does an empty string.
        e.printStackTrace()
    }

    return 0

}
}
