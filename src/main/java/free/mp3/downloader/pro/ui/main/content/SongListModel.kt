/*
 * Adds nothing to LoaderListViewModel beyond fixing the item type to Song and the loader to a
 * SongSearch, forwarding all three constructor arguments.
 */
package free.mp3.downloader.pro.ui.main.content

import android.content.Context
import free.mp3.downloader.pro.search2.SongSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel

class SongListModel(context: Context, mPreference: AppPreferences, loader: SongSearch) :
    LoaderListViewModel<Song>(context, mPreference, loader)
