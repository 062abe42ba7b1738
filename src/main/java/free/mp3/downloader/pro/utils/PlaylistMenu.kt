/*
 * Adds playlist actions to the queue menu by playlist type: type 1 adds remove and rename, type 2
 * adds download, and any other type keeps only the queue actions.
 */
package free.mp3.downloader.pro.utils

import android.view.View

import free.mp3.downloader.pro.model.Playlist

import premium.music.player.sd.downloader.R

class PlaylistMenu(view: View, item: Playlist) : QueueMenu(view) {
    init {
        when (item.type) {
            1 -> {
                menu.menu.add(0, 9, 0, view.context.getString(R.string.action_remove))
                menu.menu.add(0, 8, 0, view.context.getString(R.string.action_rename))
            }
            2 -> {
                menu.menu.add(0, 10, 0, view.context.getString(R.string.action_download))
            }
        }
    }
}
