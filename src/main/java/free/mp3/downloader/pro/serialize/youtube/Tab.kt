/*
 * Wraps one optional tab renderer, left null when none is given.
 */
package free.mp3.downloader.pro.serialize.youtube

data class Tab (
	val tabRenderer: TabRenderer? = null
)
