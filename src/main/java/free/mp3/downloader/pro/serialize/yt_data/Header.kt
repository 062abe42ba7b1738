/*
 * Wraps one optional MusicHeaderRenderer, the first step of the path Header to HeaderX to
 * ChipCloudRenderer.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class Header(
    var musicHeaderRenderer: MusicHeaderRenderer? = null
)
