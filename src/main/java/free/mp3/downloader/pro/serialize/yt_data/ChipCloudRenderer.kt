/*
 * Holds a chip cloud's list of chips, which is null rather than empty by default.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class ChipCloudRenderer(
    var chips: List<Chip>? = null
)
