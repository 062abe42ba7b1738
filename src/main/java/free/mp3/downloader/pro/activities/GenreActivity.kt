/*
 * Reuses BaseListActivity for Genre items, passing its own fixed identifier string.
 */
package free.mp3.downloader.pro.activities

import free.mp3.downloader.pro.model.Genre

class GenreActivity : BaseListActivity<Genre>("free.mp3.downloader.pro.activities.show_genre") {
    companion object
}
