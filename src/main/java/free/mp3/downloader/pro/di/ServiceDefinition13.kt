package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search.YouTubeSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.j.a_2
import org.koin.android.b.b.b_2

/**
 * Each invocation returns a new YouTubeSearch; p1 is unused and a non-Context result fails the
 * cast.
 */
object ServiceDefinition13 : Function2<a_2, org.koin.a.g.a_2,
    YouTubeSearch> {
  override fun invoke(receiver: a_2, p1: org.koin.a.g.a_2): YouTubeSearch =
      YouTubeSearch(
        context = b_2.a(receiver) as Context,
        preferences = receiver.a(AppPreferences::class, null, null))
}
