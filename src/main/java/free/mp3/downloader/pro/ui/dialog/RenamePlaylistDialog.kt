/*
 * Renames the selected playlist through PlaylistHelper, reusing the shared name-entry dialog with
 * rename texts.
 */
package free.mp3.downloader.pro.ui.dialog

import android.content.Context

import free.mp3.downloader.pro.helpers.PlaylistHelper

import premium.music.player.sd.downloader.R

class RenamePlaylistDialog : PlaylistNameDialog(R.string.header_rename_playlist, R.string.action_rename) {

    override fun save(context: Context, name: String) {
        // With no item set, nothing is saved.
        item?.let {
            PlaylistHelper.rename(context, name, it.id)
        }
    }
}
