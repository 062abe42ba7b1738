/*
 * Shows a list screen for Playlist items, passing a fixed action string to BaseListActivity.
 */
package free.mp3.downloader.pro.activities

import free.mp3.downloader.pro.model.Playlist

class PlaylistActivity: BaseListActivity<Playlist>("free.mp3.downloader.pro.activities.show_playlist") {

    companion object {

    }

}
