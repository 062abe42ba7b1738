/*
 * Binds the media picker to playlists: the helper is fixed to PlaylistHelper and cannot be
 * overridden, and an injected PlaylistLoader is exposed to subclasses to fill the model list.
 */
package free.mp3.downloader.pro.ui.dialog

import free.mp3.downloader.pro.loader.PlaylistLoader
import free.mp3.downloader.pro.helpers.BaseMediaHelper
import free.mp3.downloader.pro.helpers.PlaylistHelper
import free.mp3.downloader.pro.model.Playlist
import org.koin.android.ext.android.inject

open class PlaylistMediaFragment : MediaSelectionDialog<Playlist>() {

    protected val loader: PlaylistLoader by inject()

    final override val helper: BaseMediaHelper
        get() = PlaylistHelper

    public override fun onDestroyView() {
        super.onDestroyView()
    }

}
