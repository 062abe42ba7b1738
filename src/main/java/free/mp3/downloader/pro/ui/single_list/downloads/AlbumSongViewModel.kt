/*
 * Connects the shared SongListViewModel behaviour to an AlbumSongLoader by passing all three
 * constructor arguments straight to the parent.
 */
package free.mp3.downloader.pro.ui.single_list.downloads

import android.content.Context
import free.mp3.downloader.pro.loader.AlbumSongLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.ui.single_list.SongListViewModel

/**
 * Adds no members; only the loader type differs.
 */
class AlbumSongViewModel(
    context: Context,
    mPreference: AppPreferences,
    loader: AlbumSongLoader,
) : SongListViewModel(context, mPreference, loader)
