package free.mp3.downloader.pro.ui.main.tabs

import android.content.Context
import free.mp3.downloader.pro.loader.ArtistLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Artist
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel

/**
 * [LoaderListViewModel] holds the [ArtistLoader]
 * to load the artist list
 *
 * @see LoaderListViewModel
 * @see ArtistLoader
 * @see Artist
 */
class ArtistListModel(context: Context,mPreference: AppPreferences,loader: ArtistLoader)
    : LoaderListViewModel<Artist>(context, mPreference, loader)
