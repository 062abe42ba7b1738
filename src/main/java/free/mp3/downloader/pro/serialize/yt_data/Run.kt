/*
 * Holds one optional text value; Text keeps these entries in an ordered list.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class Run(
    var text: String? = null
)
