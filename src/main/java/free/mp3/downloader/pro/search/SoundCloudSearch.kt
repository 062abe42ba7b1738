package free.mp3.downloader.pro.search

import android.content.Context
import timber.log.Timber
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.gson.Gson
import free.mp3.downloader.pro.base.RemoteLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.SongUrl
import free.mp3.downloader.pro.serialize.SCMusic
import free.mp3.downloader.pro.utils.AppUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern
import premium.music.player.sd.downloader.R

class SoundCloudSearch(context: Context, preference: AppPreferences) : RemoteLoader<Song>(context, preference) {
    private var clientId = ""
    private var offset = 0
    private val srcPattern = Pattern.compile("src=\"([^\"]+)\"")

    @Synchronized
    override fun fetch(query: String, loadMore: Boolean): ArrayList<Song> {
        loading = loadMore
        clientId = preference.getString(R.string.pref_key_client_id, "", preference.otherPrefs)
        encodeQuery(query)
        try {
            if (clientId.isEmpty()) loadClientId(findAppScriptUrl())
            if (clientId.isNotEmpty()) {
                preference.setClientId(clientId)
                try {
                    addSongs(fetchSearchResponse())
                } catch (ex: Exception) {
                    // the stored client id may be stale: scrape a fresh one and retry once
                    clientId = ""
                    loadClientId(findAppScriptUrl())
                    if (clientId.isNotEmpty()) {
                        preference.setClientId(clientId)
                        addSongs(fetchSearchResponse())
                    }
                }
            }
            if (!loading && ids.isEmpty()) {
                loadClientId(findAppScriptUrl())
                preference.setClientId(clientId)
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
        return results
    }

    private fun fetchSearchResponse(): SCMusic.Main {
        val finalResponse = AppUtils.fetchTextDefault("https://api-v2.soundcloud.com/search/tracks?app_locale=en&limit=20&q=$currentQuery&client_id=$clientId")
        return Gson().fromJson(finalResponse, SCMusic.Main::class.java)
    }

    private fun addSongs(response: SCMusic.Main) {
        if (!loading) {
            ids.clear()
            results.clear()
        }
        var position = 0
        for (main in response.collection) {
            if (main.media != null) {
                for (media in main.media.transcodings) {
                    if (media.format.protocol == "progressive") {
                        val streamUrl = "${media.url?.trim()}?client_id=$clientId"
                        val artwork = main.artworkUrl?.replace("large.jpg", "t500x500.jpg") ?: ""
                        // remote ids are stored as negative numbers
                        var id = main.id?.toLong() ?: -1
                        if (id > 0) id *= -1
                        if (!ids.contains(id)) {
                            val song = Song(id, 0L, main.title ?: "",
                                    main.labelName ?: "", "",
                                    main.fullDuration?.toLong()
                                            ?: 0, position,
                                    8, SongUrl(), streamUrl,
                                    artwork, main.artworkUrl ?: "")
                            results.add(song)
                            ids.add(id)
                            position++
                            break
                        }
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun loadClientId(address: String) {
        val url = URL(address)
        val connection = url.openConnection() as HttpURLConnection
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
        connection.requestMethod = "GET"
        connection.instanceFollowRedirects = true
        connection.inputStream.bufferedReader().use { reader ->
            while (true) {
                val line = reader.readLine() ?: break
                val index = line.indexOf("client_id:")
                if (index > 0) {
                    // the value starts right after `client_id:"` and ends at the next quote
                    val startIndex = index + 10 + 1
                    val endIndex = line.indexOf('"', startIndex + 1)
                    clientId = line.substring(startIndex, endIndex)
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun findAppScriptUrl(): String {
        val url = URL("https://soundcloud.com/search?q=$currentQuery")
        val connection = url.openConnection() as HttpURLConnection
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
        connection.requestMethod = "GET"
        connection.instanceFollowRedirects = true
        connection.inputStream.bufferedReader().use { reader ->
            while (true) {
                val line = reader.readLine() ?: break
                if (line.contains("sndcdn.com/assets/app")) {
                    val matcher = srcPattern.matcher(line)
                    if (matcher.find()) {
                        return matcher.group(1)
                    }
                }
            }
        }
        return ""
    }

    override fun encodeQuery(query: String) {
        super.encodeQuery(query)
        if (loading) {
            offset += 20
        } else {
            offset = 0
        }
        currentQuery += "&offset=$offset"
    }

    companion object {
        fun resolveMp3Url(song: Song) {
            try {
                if (song.url.isNotEmpty()) return
                val url = URL(song.webId)
                val connection = url.openConnection() as HttpURLConnection
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                connection.requestMethod = "GET"
                connection.instanceFollowRedirects = true
                val buffer = StringBuffer()
                connection.inputStream.buffered().use { reader ->
                    val cbuf = ByteArray(512)
                    var read = 0
                    while (read != -1) {
                        read = reader.read(cbuf)
                        if (read > 0) {
                            buffer.append(String(cbuf, 0, read))
                            if (buffer.length > 1024 * 1024) {
                                break
                            }
                        }
                    }
                }
                if (buffer.length > 1024 * 1024) {
                    Answers.getInstance().logCustom(CustomEvent("errorParseLink").putCustomAttribute("soundCLoudLink", AppUtils.firstChars(song.webId)))
                    song.webId = ""
                    return
                }

                if (song.webId.isEmpty()) return
                val finalLink = buffer.toString()

                Timber.d("finalLink $finalLink")
                val songUrl = Gson().fromJson(finalLink, SCMusic.SongUrl::class.java)

                song.url.mp3 = songUrl.url.orEmpty()
                if (song.url.mp3.isEmpty()) {
                    Answers.getInstance().logCustom(CustomEvent("wrong_web_id")
                            .putCustomAttribute("id", song.webId).putCustomAttribute("country", Locale.getDefault().country))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
