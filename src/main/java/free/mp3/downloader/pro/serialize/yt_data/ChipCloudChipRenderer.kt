/*
 * Pairs a chip's optional navigation endpoint with its optional Text; both are mutable vars.
 */
package free.mp3.downloader.pro.serialize.yt_data

data class ChipCloudChipRenderer(
    var navigationEndpoint: NavigationEndpointXXX? = null,
    var text: Text? = null
)
