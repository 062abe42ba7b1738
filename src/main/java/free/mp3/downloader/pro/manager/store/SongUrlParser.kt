/*
 * Reads a SongUrl from Gson JSON; when parsing throws, the raw string is wrapped in a SongUrl
 * instead.
 */
package free.mp3.downloader.pro.manager.store

import com.google.gson.Gson
import free.mp3.downloader.pro.model.SongUrl

object SongUrlParser {
    fun parseSongUrl(json: String): SongUrl {
        return try {
            Gson().fromJson(json, SongUrl::class.java)
        }catch (ex: Exception){
            SongUrl(json)
        }
    }
}
