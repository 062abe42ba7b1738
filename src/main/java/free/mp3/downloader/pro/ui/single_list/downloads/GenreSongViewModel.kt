/*
 * Feeds a GenreSongLoader, with the context and preferences, into SongListViewModel and adds no
 * state or methods of its own.
 */
package free.mp3.downloader.pro.ui.single_list.downloads

import android.content.Context
import free.mp3.downloader.pro.loader.GenreSongLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.ui.single_list.SongListViewModel

class GenreSongViewModel(
    context: Context,
    mPreference: AppPreferences,
    loader: GenreSongLoader,
) : SongListViewModel(context, mPreference, loader)
