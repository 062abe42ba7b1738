package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.PlaylistLoader
import org.koin.a.j.a_2
import org.koin.android.b.b.b_2

/**
 * Constructs a fresh PlaylistLoader per call from Context and AppPreferences; the second argument
 * plays no part.
 */
object ServiceDefinition12 : Function2<a_2, org.koin.a.g.a_2,
    PlaylistLoader> {
  override fun invoke(receiver: a_2, p1: org.koin.a.g.a_2): PlaylistLoader =
      PlaylistLoader(
        context = b_2.a(receiver) as Context,
        preferences = receiver.a(AppPreferences::class, null, null))
}
