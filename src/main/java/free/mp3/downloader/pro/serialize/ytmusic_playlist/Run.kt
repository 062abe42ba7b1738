/*
 * Holds one run's nullable text, and @Expose keeps the field when Gson handles only exposed
 * fields.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

import com.google.gson.annotations.Expose

data class Run(
    @Expose
    val text: String?)
