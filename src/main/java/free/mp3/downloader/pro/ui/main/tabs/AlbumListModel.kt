package free.mp3.downloader.pro.ui.main.tabs

import android.content.Context
import free.mp3.downloader.pro.loader.AlbumLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Album
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel

/**
 * [LoaderListViewModel] holds the [AlbumLoader]
 * loader implementation to use for loading the album items
 *
 * @see AlbumLoader
 */
class AlbumListModel(context: Context,mPreference: AppPreferences,loader: AlbumLoader)
    : LoaderListViewModel<Album>(context, mPreference, loader)
