/*
 * Hands a YTPlaylistLoader, the context and the preferences to SongListViewModel, which does all
 * the loading for this list.
 */
package free.mp3.downloader.pro.ui.single_list.youtube

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.search2.YTPlaylistLoader
import free.mp3.downloader.pro.ui.single_list.SongListViewModel

/**
 * Declares nothing beyond its constructor.
 */
class YTPlaylistSongViewModel(
    context: Context,
    mPreference: AppPreferences,
    loader: YTPlaylistLoader,
) : SongListViewModel(context, mPreference, loader)
