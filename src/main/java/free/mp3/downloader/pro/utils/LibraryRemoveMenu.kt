/*
 * Adds one remove entry, with item id 6, to the popup menu built by SongMenu.
 */
package free.mp3.downloader.pro.utils

import android.view.View

import free.mp3.downloader.pro.model.Song

import premium.music.player.sd.downloader.R

class LibraryRemoveMenu(view: View, item: Song) : SongMenu(view, item) {

  init {
    menu.menu.add(0, 6, 0, view.context.getString(R.string.action_remove))
  }
}
