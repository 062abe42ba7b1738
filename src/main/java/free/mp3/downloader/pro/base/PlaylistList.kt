/*
 * Synchronized Vector-based list of Playlist models; all behaviour comes from ModelList.
 */
package free.mp3.downloader.pro.base

import free.mp3.downloader.pro.model.Playlist

class PlaylistList : ModelList<Playlist>()
