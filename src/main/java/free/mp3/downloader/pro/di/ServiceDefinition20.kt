package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.GenreSongLoader
import free.mp3.downloader.pro.loader.SongLoader
import org.koin.a.j.a_2
import org.koin.android.b.b.b_2

/**
 * GenreSongLoader also needs a SongLoader, the type ServiceDefinition1 builds; p1 is ignored on
 * every call.
 */
object ServiceDefinition20 : Function2<a_2, org.koin.a.g.a_2,
    GenreSongLoader> {
  override fun invoke(receiver: a_2, p1: org.koin.a.g.a_2): GenreSongLoader =
      GenreSongLoader(
        context = b_2.a(receiver) as Context,
        preferences = receiver.a(AppPreferences::class, null, null),
        songLoader = receiver.a(SongLoader::class, null, null))
}
