/*
 * Adds no behaviour: it only binds LoaderListViewModel to the Album type and a QueueSearch loader,
 * passing its constructor arguments straight through.
 */
package free.mp3.downloader.pro.ui.main.content

import android.content.Context
import free.mp3.downloader.pro.search2.QueueSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Album
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel

class AlbumListModel(context: Context, mPreference: AppPreferences, loader: QueueSearch) :
    LoaderListViewModel<Album>(context, mPreference, loader)
