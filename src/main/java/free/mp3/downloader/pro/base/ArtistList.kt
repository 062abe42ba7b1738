/*
 * Synchronized Vector-based list of Artist models; all behaviour comes from ModelList.
 */
package free.mp3.downloader.pro.base

import free.mp3.downloader.pro.model.Artist

class ArtistList : ModelList<Artist>()
