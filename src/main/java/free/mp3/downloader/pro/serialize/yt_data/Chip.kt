/*
 * Wraps one optional ChipCloudChipRenderer; because it is a var, it can be reassigned after
 * construction.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class Chip(
    var chipCloudChipRenderer: ChipCloudChipRenderer? = null
)
