/*
 * Fetches search suggestions for a query from a public suggestion endpoint and returns them as
 * strings, falling back to the query itself when anything fails.
 */
package free.mp3.downloader.pro.helpers

import timber.log.Timber
import free.mp3.downloader.pro.utils.AppUtils
import java.net.URLEncoder
import org.json.JSONArray

object AutoCompleteHelper {

    fun getAutoComplete(query:String): ArrayList<String>{
        try {
            val result =  AppUtils.fetchTextDefault("http://suggestqueries.google.com/complete/search?client=youtube&ds=yt&client=firefox&q=" + URLEncoder.encode(query, "UTF-8"))
            val json = JSONArray(result)
            // The reply is a JSON array whose second element holds the suggestion strings; any
            // other shape throws and lands in the catch.
            val jsonArray = json.get(1) as JSONArray
            val array = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {

                array.add(jsonArray.get(i) as String)
            }
            return array

        }catch (e:Exception){
            Timber.e(e)
        }
        // Reached only after an exception, so a failed lookup still yields one entry.
        return arrayListOf(query)
    }
}
