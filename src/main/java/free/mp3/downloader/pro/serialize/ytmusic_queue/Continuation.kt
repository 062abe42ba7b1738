package free.mp3.downloader.pro.serialize.ytmusic_queue

/**
 * Wraps nullable next-radio continuation data, which must be checked before reading it.
 */
data class Continuation(
    val nextRadioContinuationData: NextRadioContinuationData?
)
