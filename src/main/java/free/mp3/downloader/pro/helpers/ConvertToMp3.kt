/*
 * Asks a conversion service for a download link for the song's webId and stores it in song.url as
 * mp3 or m4a. While the service reports the job as pending or failed, the call sleeps one second
 * and calls itself again, using the shared errorCount to cap retries. The counter resets on
 * success or when the call gives up. Network reads and sleeps block the calling thread, and
 * because errorCount belongs to the object, concurrent calls share one retry budget.
 */
package free.mp3.downloader.pro.helpers

import timber.log.Timber
import com.google.gson.Gson
import free.mp3.downloader.pro.model.Song
import java.net.HttpURLConnection
import java.net.URL

object ConvertToMp3 {


    /**
     * Retry budget shared by all calls. Pending replies add 1 and errors add 2; once it is above
     * 8, the call returns without a link.
     */
    private var errorCount = 0


    fun injectDownloadLink(song: Song) {

        println("injectDownloadLink isEmpty " + song.url.isEmpty())


        val apiUrl = "https://www.ytdl.info/freedsound.php?v=" + song.webId
        try {

            Timber.d(apiUrl)
            val url = URL(apiUrl)
            val urlConnection: HttpURLConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
            urlConnection.setRequestProperty("referer", "https://freedsound.io/")
            urlConnection.connectTimeout = 60000
            urlConnection.instanceFollowRedirects = true

            // Reads the whole body as text. HTTP errors or timeouts throw here and end in the
            // catch with no link set.
            val result = urlConnection.inputStream.bufferedReader().use {

                it.readText()
            }

            if (result.isNotEmpty()) {
                val ytdlInfo = Gson().fromJson(result, YtdlInfo::class.java)
                Timber.d(result)
                Timber.d(ytdlInfo.state)
                Timber.d(ytdlInfo.download)


                // "ok" with format mp3 or m4a stores the link. "ok" with another format,
                // "processing" or "wait" retries at a cost of 1, "error" retries at a cost of 2,
                // and any other state gives up.
                when (ytdlInfo.state) {
                    "ok" -> {
                        when (ytdlInfo.format) {


                            "mp3" -> {
                                errorCount = 0
                                song.url.mp3 = ytdlInfo.download
                                println("injectDownloadLink " + ytdlInfo.download)
                                return


                            }
                            "m4a" -> {
                                errorCount = 0
                                song.url.m4a = ytdlInfo.download
                                println("injectDownloadLink " + ytdlInfo.download)
                                return


                            }
                            else -> {
                                // Starting from 0, pending replies retry nine times. On the tenth
                                // pending reply errorCount is 9, so the call gives up and resets
                                // it.
                                if (errorCount > 8) {
                                    errorCount = 0
                                    return
                                }
                                errorCount++
                                try {
                                    Thread.sleep(1000)
                                } catch (e: InterruptedException) {
                                }
                                injectDownloadLink(song)
                            }


                        }
                    }
                    "processing", "wait" -> {
                        if (errorCount > 8) {
                            errorCount = 0
                            return
                        }
                        errorCount++

                        try {
                            Thread.sleep(1000)
                        } catch (e: InterruptedException) {
                        }
                        injectDownloadLink(song)
                    }
                    "error" -> {
                        if (errorCount > 8) {
                            errorCount = 0
                            return
                        }
                        // Errors use the budget twice as fast. From 0 the count goes 2, 4, 6, 8,
                        // 10, so there are five retries before 10 > 8 stops the chain.
                        errorCount += 2

                        try {
                            Thread.sleep(1000)
                        } catch (e: InterruptedException) {
                        }
                        injectDownloadLink(song)
                    }
                    else -> {
                        // Unrecognised states reset the counter and leave song.url unchanged.
                        errorCount = 0
                        return
                    }


                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}
