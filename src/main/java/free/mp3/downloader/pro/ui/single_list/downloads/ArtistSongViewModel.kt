/*
 * Passes the context, preferences and an ArtistSongLoader unchanged to SongListViewModel, so list
 * loading comes entirely from the parent.
 */
package free.mp3.downloader.pro.ui.single_list.downloads

import android.content.Context
import free.mp3.downloader.pro.loader.ArtistSongLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.ui.single_list.SongListViewModel

/**
 * The loader type is this class's only difference.
 */
class ArtistSongViewModel(
    context: Context,
    mPreference: AppPreferences,
    loader: ArtistSongLoader,
) : SongListViewModel(context, mPreference, loader)
