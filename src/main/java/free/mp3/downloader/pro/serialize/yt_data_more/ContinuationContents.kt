/*
 * Holds either a SectionListContinuation or a MusicShelfContinuation, each null by default.
 */
package free.mp3.downloader.pro.serialize.yt_data_more

data class ContinuationContents(
        val sectionListContinuation: SectionListContinuation? = null,
        val musicShelfContinuation: MusicShelfContinuation? = null
)
