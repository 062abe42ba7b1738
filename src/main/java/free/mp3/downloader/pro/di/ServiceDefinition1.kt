package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.SongLoader
import org.koin.a.j.a_2
import org.koin.android.b.b.b_2

/**
 * Builds a new SongLoader on each call from Context and AppPreferences; p1 is never read.
 */
object ServiceDefinition1 : Function2<a_2, org.koin.a.g.a_2,
    SongLoader> {
  override fun invoke(receiver: a_2, p1: org.koin.a.g.a_2): SongLoader =
      SongLoader(
        context = b_2.a(receiver) as Context,
        preferences = receiver.a(AppPreferences::class, null, null))
}
