/*
 * Synchronized Vector-based list of Album models; all behaviour comes from ModelList.
 */
package free.mp3.downloader.pro.base

import free.mp3.downloader.pro.model.Album

class AlbumList : ModelList<Album>()
