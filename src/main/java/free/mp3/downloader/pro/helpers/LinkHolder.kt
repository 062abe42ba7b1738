package free.mp3.downloader.pro.helpers

/**
 * Holds links container for a song
 * see YouTube links streams
 */
data class LinkHolder(var itag: Int = 0, var url: String = "", var sign: String = "") {
    /**
     * Rank of the stream format by its itag; unknown itags get -100
     */
    val rate: Int
        get() = when (itag) {
            // Higher is preferred: 141 (6) outranks 140 (5) and 171 (4), and any listed itag beats
            // an unknown one.
            5 -> -3
            18 -> -1
            22 -> 0
            43 -> -2
            171 -> 4
            140 -> 5
            141 -> 6
            249 -> 1
            250 -> 2
            251 -> 3
            else -> -100
        }
}
