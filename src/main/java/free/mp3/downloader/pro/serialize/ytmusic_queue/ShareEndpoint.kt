/*
 * Holds an optional serialized share entity string that is private to this class.
 */
package free.mp3.downloader.pro.serialize.ytmusic_queue

data class ShareEndpoint(
    private val serializedShareEntity: String?
)
