/*
 * Wraps nullable accessibility data, which in turn carries an optional label.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class Accessibility(
    val accessibilityData: AccessibilityData?
)
