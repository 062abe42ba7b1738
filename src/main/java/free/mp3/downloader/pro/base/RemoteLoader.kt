/*
 * Loads results from a remote source through the subclass's fetch and keeps them in a shared
 * results list. search goes through refresh, which returns the current results unchanged in three
 * cases: preference.isStatusOn() is false, the query repeats with non-empty results, or running is
 * set. Otherwise it records lastQuery and returns fetch(query, false). loadMore calls fetch(query,
 * true) with none of these checks. encodeQuery prepares the URL-encoded currentQuery that
 * subclasses can use.
 */
package free.mp3.downloader.pro.base

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.utils.AppUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

abstract class RemoteLoader<T>(protected val context: Context, protected val preference: AppPreferences) : PagedLoader<T> {

    protected val ids = ArrayList<Long>()
    @JvmField protected val results = ArrayList<T>()
    var currentQuery: String = ""
    var lastQuery: String = ""

    protected var loading = false
    @Volatile
    protected var running = false

    abstract fun fetch(query: String, loadMore: Boolean): ArrayList<T>
    override fun onIdChanged(id: Long) {}

    final override fun getResults(): ArrayList<T> {
        return results
    }

    final override fun search(query: String): ArrayList<T> {
        return refresh(query)
    }

    @Synchronized
    override fun refresh(query: String): ArrayList<T> {
        if(!preference.isStatusOn()){
            return results
        }
        if ((lastQuery == query && !results.isEmpty()) || (query == lastQuery && !results.isEmpty())) {
            return results
        }
        // Stored before the running check, so a call skipped because a fetch is in progress still
        // becomes the last query.
        lastQuery = query
        // A fetch already in progress keeps the current results.
        if (running) {
            return results
        }
        running = true
        val fetched = fetch(query, false)
        running = false
        return fetched
    }

    @Synchronized
    final override fun loadMore(query: String): ArrayList<T>  {
        return fetch(query, true)
    }

    open fun encodeQuery(query: String) {
        this.currentQuery = query
        // An empty query reuses lastQuery while loading; otherwise it picks a random example and
        // remembers it as lastQuery. The result is then URL-encoded, so for example "a b" becomes
        // "a+b".
        if (currentQuery.isEmpty()) {
            if (loading) {
                currentQuery = lastQuery
            } else {
                currentQuery = AppUtils.randomMusicExample(context)
                lastQuery = currentQuery
            }
        }
        try {
            currentQuery = URLEncoder.encode(currentQuery, "UTF-8")
        } catch (uee: UnsupportedEncodingException) {
            uee.printStackTrace()
        }
    }
}
