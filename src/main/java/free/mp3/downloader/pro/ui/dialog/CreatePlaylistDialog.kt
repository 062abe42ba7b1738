/*
 * Creates an empty playlist under the entered name and ignores the returned id; PlaylistNameDialog
 * supplies validation, threading and the toast.
 */
package free.mp3.downloader.pro.ui.dialog

import android.content.Context
import free.mp3.downloader.pro.helpers.PlaylistHelper
import premium.music.player.sd.downloader.R

class CreatePlaylistDialog : PlaylistNameDialog(
    R.string.header_create_playlist,
    R.string.action_create
) {

    override fun save(context: Context, text: String) {
        PlaylistHelper.createPlaylist(context, text)
    }


}
