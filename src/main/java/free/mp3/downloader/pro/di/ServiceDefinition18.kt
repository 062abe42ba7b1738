package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.GenreLoader
import org.koin.a.j.a_2
import org.koin.android.b.b.b_2

/**
 * New GenreLoader per call, from Context and AppPreferences only; the second argument is never
 * read.
 */
object ServiceDefinition18 : Function2<a_2, org.koin.a.g.a_2, GenreLoader> {
  override fun invoke(receiver: a_2, p1: org.koin.a.g.a_2): GenreLoader =
      GenreLoader(
        context = b_2.a(receiver) as Context, preferences = receiver.a(AppPreferences::class, null, null))
}
