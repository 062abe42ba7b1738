/*
 * Holds one nullable Modal, seen outside only through equality and toString.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class ModalEndpoint(
    private val modal: Modal?
)
