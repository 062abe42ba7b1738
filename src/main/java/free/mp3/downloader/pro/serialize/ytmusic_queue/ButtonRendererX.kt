package free.mp3.downloader.pro.serialize.ytmusic_queue

/**
 * Carries the same fields as ButtonRenderer plus an icon, with NavigationEndpointX as its endpoint
 * type; every field is nullable.
 */
data class ButtonRendererX(
    val icon: Icon?,
    val isDisabled: Boolean?,
    val navigationEndpoint: NavigationEndpointX?,
    val size: String?,
    val style: String?,
    val text: Text?,
    val trackingParams: String?
)
