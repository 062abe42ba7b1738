/*
 * Groups a modal's nullable button, content and title, all kept private.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class ModalWithTitleAndButtonRenderer(
    private val button: Button?,
    private val content: Content?,
    private val title: Title?
)
