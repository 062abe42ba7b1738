/*
 * Gives SongListViewModel a QueueSongLoader, from the search2 package, together with the context
 * and preferences; no behaviour is added here.
 */
package free.mp3.downloader.pro.ui.single_list.youtube

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.search2.QueueSongLoader
import free.mp3.downloader.pro.ui.single_list.SongListViewModel

/**
 * Only the loader type sets it apart.
 */
class YTHotlistSongViewModel(
    context: Context,
    mPreference: AppPreferences,
    loader: QueueSongLoader,
) : SongListViewModel(context, mPreference, loader)
