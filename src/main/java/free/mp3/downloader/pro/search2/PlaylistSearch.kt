/*
 * Turns search response items into Playlist entries for a BaseSongLoader, or hands the whole
 * search to PlaylistApi on the fallback path. addItems walks each Content item and skips items
 * without a watch-playlist id. For the rest it reads the name and first thumbnail and derives a
 * numeric id from the playlist id string. It appends the Playlist to the inherited results and
 * records the id in ids, so an id already seen is dropped.
 */
package free.mp3.downloader.pro.search2

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.search.config.PlaylistApi
import free.mp3.downloader.pro.serialize.yt_data_more.Content

/**
 * Search loader that builds playlists from response items and searches through PlaylistApi.
 */
class PlaylistSearch(
    context: Context,
    preference: AppPreferences,
    val playlistApi: PlaylistApi
) : BaseSongLoader<Playlist>(context, preference) {

    /**
     * Forwards query and isMore unchanged to playlistApi and returns its list as is; addItems
     * takes no part here.
     */
    override fun fallbackSearch(query: String, isMore: Boolean): ArrayList<Playlist> {
        return playlistApi.fetch(query, isMore)
    }

    override fun addItems(response: List<Content>?) {
        response?.forEach { content ->
            val idStr = content?.musicResponsiveListItemRenderer
                ?.overlay?.musicItemThumbnailOverlayRenderer?.content
                ?.musicPlayButtonRenderer?.playNavigationEndpoint?.watchPlaylistEndpoint?.playlistId
                .orEmpty()
            // The playlist id string is the key for both the stored id and the derived number, so
            // items without one are dropped.
            if (idStr.isEmpty()) return@forEach
            val name = content?.musicResponsiveListItemRenderer?.flexColumns?.get(0)
                ?.musicResponsiveListItemFlexColumnRenderer?.text?.runs?.firstOrNull()?.text.orEmpty()
            val thumbUrl = content?.musicResponsiveListItemRenderer?.thumbnail
                ?.musicThumbnailRenderer?.thumbnail
                ?.thumbnails?.let { it.firstOrNull()?.url }.orEmpty()

            // Non-positive id derived from the playlist id
            val idLong = idStr.hashCode().toLong() * if (idStr.hashCode() > 0) -1 else 1
            // An item whose derived id is already in ids is skipped, so a repeated playlist id
            // yields one entry.
            if (!ids.contains(idLong)) {
                val playlist = Playlist(
                    idLong,
                    name,
                    idStr,
                    2,
                    thumbUrl
                )
                // results and ids are updated together, keeping ids in step with what results
                // holds.
                results.add(playlist)
                ids.add(idLong)
            }
        }
    }

    override fun getSelectedChipText(): String = "Playlists"
}
