/*
 * Holds an accessibility label string that may be null when absent.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class AccessibilityData(
    val label: String?
)
