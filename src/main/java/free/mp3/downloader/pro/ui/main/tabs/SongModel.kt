/*
 * Binds LoaderListViewModel to Song items read by a SongLoader, passing context and preferences to
 * the base unchanged.
 */
package free.mp3.downloader.pro.ui.main.tabs

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.SongLoader
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel

class SongModel(context: Context, mPreference: AppPreferences, loader: SongLoader) : LoaderListViewModel<Song>(context, mPreference, loader)
