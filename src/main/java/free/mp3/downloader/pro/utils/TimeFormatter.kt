/*
 * Formats whole seconds as minutes:seconds, zero-padding seconds: 65 gives "1:05" and 3725
 * "62:05".
 */
package free.mp3.downloader.pro.utils

object TimeFormatter {
fun formatDuration(duration: Int): String {

    val min = duration / 60
    val sec = duration % 60

    return if(sec < 10) "$min:0$sec" else "$min:$sec"

}
}
