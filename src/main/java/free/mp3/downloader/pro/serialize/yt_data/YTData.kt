/*
 * Holds an optional Contents and an optional Header, both null by default.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class YTData(
        val contents: Contents? = null,
        val header: Header? = null
)
