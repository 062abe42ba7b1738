/*
 * Wraps a nullable ModalWithTitleAndButtonRenderer, which only this class can read.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class Modal(
    private val modalWithTitleAndButtonRenderer: ModalWithTitleAndButtonRenderer?
)
