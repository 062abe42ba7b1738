/*
 * Adds no behaviour of its own: it fixes LoaderListViewModel to Playlist items and feeds it a
 * PlaylistSearch loader together with the given context and preferences.
 */
package free.mp3.downloader.pro.ui.main.content

import android.content.Context
import free.mp3.downloader.pro.search2.PlaylistSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.ui.listing.LoaderListViewModel

class PlaylistListModel(context: Context, mPreference: AppPreferences, loader: PlaylistSearch) :
    LoaderListViewModel<Playlist>(context, mPreference, loader)
