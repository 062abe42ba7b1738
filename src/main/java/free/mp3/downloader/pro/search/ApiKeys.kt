package free.mp3.downloader.pro.search

import android.content.Context
import premium.music.player.sd.downloader.R

object ApiKeys {
fun getApiKeys(context: Context): Array<String> = context.resources.getStringArray(R.array.yt_api_keys)
}
