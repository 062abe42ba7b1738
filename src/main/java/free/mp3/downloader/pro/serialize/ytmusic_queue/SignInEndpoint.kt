/*
 * Holds a single private nullable Boolean that only data-class equality and toString use.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class SignInEndpoint(
    private val hack: Boolean?
)
