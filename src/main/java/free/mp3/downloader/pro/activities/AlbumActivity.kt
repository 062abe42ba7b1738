/*
 * Album list screen; BaseListActivity reads the Album from this extra key.
 */
package free.mp3.downloader.pro.activities

import free.mp3.downloader.pro.model.Album

class AlbumActivity : BaseListActivity<Album>("free.mp3.downloader.pro.activities.show_album") {

    companion object
}
