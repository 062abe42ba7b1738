/*
 * Holds an optional ChipCloudRenderer, reached through Header, then MusicHeaderRenderer, then this
 * class.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class HeaderX(
    var chipCloudRenderer: ChipCloudRenderer? = null
)
