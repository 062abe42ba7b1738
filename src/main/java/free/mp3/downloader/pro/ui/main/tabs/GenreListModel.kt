package free.mp3.downloader.pro.ui.main.tabs

import android.content.Context
import free.mp3.downloader.pro.loader.GenreLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Genre
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel

/**
 * [LoaderListViewModel] holds the [GenreLoader]
 * to load the Genre lists implementation
 *
 * @see Genre
 * @see GenreLoader
 * @see LoaderListViewModel
 */
class GenreListModel(context: Context,mPreference: AppPreferences,loader: GenreLoader)
    : LoaderListViewModel<Genre>(context, mPreference, loader)
