/*
 * Supplies SongListViewModel with a PlaylistSongLoader along with the context and preferences,
 * leaving all loading logic to the parent class.
 */
package free.mp3.downloader.pro.ui.single_list.downloads

import android.content.Context
import free.mp3.downloader.pro.loader.PlaylistSongLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.ui.single_list.SongListViewModel

/**
 * It declares no members of its own.
 */
class PlaylistSongViewModel(
    context: Context,
    mPreference: AppPreferences,
    loader: PlaylistSongLoader,
) : SongListViewModel(context, mPreference, loader)
