/*
 * Synchronized Vector-based list of Song models; all behaviour comes from ModelList.
 */
package free.mp3.downloader.pro.base

import free.mp3.downloader.pro.model.Song

class SongList : ModelList<Song>()
