/*
 * Wraps one nullable MenuRenderer, seen outside only through equality and toString.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class Menu(
    private val menuRenderer: MenuRenderer?
)
