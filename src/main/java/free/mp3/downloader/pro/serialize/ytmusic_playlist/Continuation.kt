/*
 * Wraps an optional NextContinuationData, which carries a continuation string and click-tracking
 * params.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class Continuation(
    val nextContinuationData: NextContinuationData?)
