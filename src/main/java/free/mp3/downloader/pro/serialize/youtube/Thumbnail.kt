/*
 * Holds the optional URL of one thumbnail, null when not supplied.
 */
package free.mp3.downloader.pro.serialize.youtube

data class Thumbnail(val url: String? = null)
