package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search.YouTubePlaylistSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.j.a_2
import org.koin.android.b.b.b_2

/**
 * Builds the YouTubePlaylistSearch type that ServiceDefinition10 needs for playlistSearch; p1 is
 * unused.
 */
object ServiceDefinition15 : Function2<a_2, org.koin.a.g.a_2,
    YouTubePlaylistSearch> {
  override fun invoke(receiver: a_2, p1: org.koin.a.g.a_2): YouTubePlaylistSearch =
      YouTubePlaylistSearch(
        context = b_2.a(receiver) as Context,
        preferences = receiver.a(AppPreferences::class, null, null))
}
