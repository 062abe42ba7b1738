/*
 * Ties LoaderListViewModel to Playlist items supplied by a PlaylistLoader, passing context and
 * preferences straight to the base class.
 */
package free.mp3.downloader.pro.ui.main.tabs

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.PlaylistLoader
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel

class PlaylistModel(context: Context, mPreference: AppPreferences, loader: PlaylistLoader) : LoaderListViewModel<Playlist>(context, mPreference, loader)
