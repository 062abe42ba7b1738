/*
 * Turns search response items into Song entries for a BaseSongLoader, or hands the whole search to
 * SongApi on the fallback path. addItems reads each item's watch video id and takes its first
 * three flex columns as title, artist and album. It uses the first and last thumbnails as small
 * and large, and the last run of the last flex column as duration. Each new Song is appended to
 * the inherited results, and its derived id goes into ids so repeats are skipped. A running index
 * numbers only the songs actually added.
 */
package free.mp3.downloader.pro.search2

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.SongUrl
import free.mp3.downloader.pro.search.config.SongApi
import free.mp3.downloader.pro.serialize.yt_data_more.Content
import free.mp3.downloader.pro.utils.SongUtils

/**
 * Search loader that builds songs from response items and searches through SongApi.
 */
class SongSearch(
    context: Context,
    preference: AppPreferences,
    private val songApi: SongApi
) : BaseSongLoader<Song>(context, preference) {

    /**
     * Results come straight from songApi; addItems is not used on this path.
     */
    override fun fallbackSearch(query: String, isMore: Boolean): ArrayList<Song> {
        return songApi.fetch(query, isMore)
    }

    override fun addItems(response: List<Content>?) {
        // index restarts at 0 on each call and counts only added songs; for items A, one without a
        // video id, then B, A gets 0 and B gets 1.
        var index = 0
        response?.forEach { content ->
            val id = content?.musicResponsiveListItemRenderer
                ?.overlay?.musicItemThumbnailOverlayRenderer?.content
                ?.musicPlayButtonRenderer?.playNavigationEndpoint?.watchEndpoint?.videoId
                .orEmpty()
            // The video id feeds both the stored id and the derived number, so items without one
            // are skipped and do not advance index.
            if (id.isEmpty()) return@forEach
            // getOrNull means a row with fewer flex columns yields empty strings for the missing
            // fields.
            val songName = content?.musicResponsiveListItemRenderer?.flexColumns?.getOrNull(0)
                ?.musicResponsiveListItemFlexColumnRenderer?.text?.runs?.firstOrNull()?.text.orEmpty()
            val artistName = content?.musicResponsiveListItemRenderer?.flexColumns?.getOrNull(1)
                ?.musicResponsiveListItemFlexColumnRenderer?.text?.runs?.firstOrNull()?.text.orEmpty()
            val albumName = content?.musicResponsiveListItemRenderer?.flexColumns?.getOrNull(2)
                ?.musicResponsiveListItemFlexColumnRenderer?.text?.runs?.firstOrNull()?.text.orEmpty()

            val flexColumns = content?.musicResponsiveListItemRenderer?.flexColumns
            // The first thumbnail is taken as the small image and the last as the large one; with
            // a single thumbnail both hold the same URL.
            val thumbSmall = content?.musicResponsiveListItemRenderer?.thumbnail
                ?.musicThumbnailRenderer?.thumbnail
                ?.thumbnails?.let { it.firstOrNull()?.url }.orEmpty()
            val thumbLarge = content?.musicResponsiveListItemRenderer?.thumbnail
                ?.musicThumbnailRenderer?.thumbnail
                ?.thumbnails?.let { it.lastOrNull()?.url }.orEmpty()

            // Duration comes from the last run of the last flex column; in a row with one column,
            // that is the same column that gave songName.
            val durationStr = flexColumns?.lastOrNull()
                ?.musicResponsiveListItemFlexColumnRenderer?.text?.runs?.lastOrNull()?.text.orEmpty()

            // Non-positive id derived from the video id
            val idLong = id.hashCode().toLong() * if (id.hashCode() > 0) -1 else 1
            // A derived id already in ids means the song was added before, so nothing is added and
            // index stays put.
            if (!ids.contains(idLong)) {
                val song = Song(
                    idLong,
                    0,
                    songName,
                    artistName,
                    albumName,
                    SongUtils.parseDuration(durationStr),
                    index,
                    6,
                    SongUrl(),
                    id,
                    thumbLarge,
                    thumbSmall
                )
                timber.log.Timber.d(songName)
                results.add(song)
                ids.add(idLong)
                // index advances only after a Song is stored, so numbering has no gaps from
                // skipped items.
                index++
            }
        }
    }

    override fun getSelectedChipText(): String = "Songs"
}
