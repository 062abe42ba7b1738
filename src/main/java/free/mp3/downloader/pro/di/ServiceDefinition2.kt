package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search.SoundCloudSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.j.a_2
import org.koin.android.b.b.b_2

/**
 * Each call constructs a new SoundCloudSearch; the second argument is ignored, and a non-Context
 * result fails the cast.
 */
object ServiceDefinition2 : Function2<a_2, org.koin.a.g.a_2,
    SoundCloudSearch> {
  override fun invoke(receiver: a_2, p1: org.koin.a.g.a_2): SoundCloudSearch =
      SoundCloudSearch(
        context = b_2.a(receiver) as Context,
        preferences = receiver.a(AppPreferences::class, null, null))
}
