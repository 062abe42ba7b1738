/*
 * Builds the song popup: songs with a positive id get add-to-playlist (0), delete (1) and rename
 * (3), and all others get only download (2). The click listener sees these numbers as item ids.
 */
package free.mp3.downloader.pro.utils

import android.view.View

import free.mp3.downloader.pro.model.Song

import premium.music.player.sd.downloader.R

abstract class SongMenu(view: View, item: Song) : BaseMenu(view) {
    init {
        if (item.id > 0) {
            menu.menu.add(
                0,
                0,
                0,
                view.context.getString(R.string.action_add_to_playlist)
            )
            menu.menu.add(0, 1, 0, view.context.getString(R.string.action_delete))
            menu.menu.add(0, 3, 0, view.context.getString(R.string.action_rename))
        } else {
            menu.menu.add(0, 2, 0, view.context.getString(R.string.action_download))
        }
    }
}
