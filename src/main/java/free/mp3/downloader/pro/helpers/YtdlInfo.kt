/*
 * Holds three strings and compares them by value, with equals, hashCode and toString built as a
 * data class would build them.
 */
package free.mp3.downloader.pro.helpers

class YtdlInfo(val state: String = "", val format: String = "", val download: String = "") {
    override fun equals(other: Any?): Boolean {

        return when (other) {
            !is YtdlInfo -> false
            this -> true
            else -> state == other.state && format == other.format && download == other.download
        }

    }

    /**
     * Mixes the fields with the multiplier 31 in the same order equals compares them, so equal
     * instances hash alike.
     */
    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + format.hashCode()
        result = 31 * result + download.hashCode()
        return result
    }


    override fun toString(): String {
        return "YtdlInfo(state=$state, format=$format, download=$download)"
    }
}
