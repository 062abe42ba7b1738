/*
 * Ties the generic list loading of LoaderListViewModel to Song items fetched by a
 * SoundCloudSearch, passing context and preferences on unchanged.
 */
package free.mp3.downloader.pro.ui.main.soundcloud

import android.content.Context
import free.mp3.downloader.pro.search.SoundCloudSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel

class SoundCloudSongModel(context: Context, mPreference: AppPreferences, loader: SoundCloudSearch) : LoaderListViewModel<Song>(context, mPreference, loader)
