/*
 * Adds queue entries with ids 5 and 4 to SongMenu's popup; both share order 0, so insertion order
 * sets display order.
 */
package free.mp3.downloader.pro.utils

import android.view.View

import free.mp3.downloader.pro.model.Song

import premium.music.player.sd.downloader.R

class SongQueueMenu(view: View, item: Song) : SongMenu(view, item) {

  init {

    menu.menu.add(0, 5, 0, view.context.getString(R.string.action_queue_last))
    menu.menu.add(0, 4, 0, view.context.getString(R.string.action_queue_next))
  }
}
