/*
 * Top-level holder of optional contents, null when none are given.
 */
package free.mp3.downloader.pro.serialize.youtube

data class YoutubeMobile(
		val contents: Contents? = null
)
