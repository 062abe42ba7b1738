package free.mp3.downloader.pro.serialize.ytmusic_queue

/**
 * Describes a button through its disabled flag, navigation endpoint, size, style, text and
 * tracking params, every one nullable.
 */
data class ButtonRenderer(
    val isDisabled: Boolean?,
    val navigationEndpoint: NavigationEndpoint?,
    val size: String?,
    val style: String?,
    val text: Text?,
    val trackingParams: String?
)
