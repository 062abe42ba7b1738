/*
 * Contract for loaders that search, refresh and page into a list they keep.
 */
package free.mp3.downloader.pro.base

interface PagedLoader<T> {
    fun search(query: String): ArrayList<T>
    fun onIdChanged(id: Long)
    fun refresh(query: String): ArrayList<T>
    fun loadMore(query: String): ArrayList<T>
    fun getResults(): ArrayList<T>
}
