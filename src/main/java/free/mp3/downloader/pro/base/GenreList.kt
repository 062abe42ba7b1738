/*
 * Synchronized Vector-based list of Genre models; all behaviour comes from ModelList.
 */
package free.mp3.downloader.pro.base

import free.mp3.downloader.pro.model.Genre

class GenreList : ModelList<Genre>()
