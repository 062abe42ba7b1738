/*
 * Nests a HeaderX under the field header, the step between Header and ChipCloudRenderer.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class MusicHeaderRenderer(
    var header: HeaderX? = null
)
