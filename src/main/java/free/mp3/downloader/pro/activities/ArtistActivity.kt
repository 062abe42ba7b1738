/*
 * Artist list screen; BaseListActivity reads the Artist from this extra key.
 */
package free.mp3.downloader.pro.activities

import free.mp3.downloader.pro.model.Artist

class ArtistActivity : BaseListActivity<Artist>("free.mp3.downloader.pro.activities.show_artist") {

    companion object
}
