/*
 * Reuses BaseListActivity for Queue items, passing its own fixed identifier string.
 */
package free.mp3.downloader.pro.activities

import free.mp3.downloader.pro.model.Queue

class HotlistActivity : BaseListActivity<Queue>("free.mp3.downloader.pro.activities.SHOW_HOTLIST") {
    companion object
}
