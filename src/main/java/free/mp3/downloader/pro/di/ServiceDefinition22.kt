package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.AlbumSongLoader
import org.koin.a.j.a_2
import org.koin.android.b.b.b_2

/**
 * Builds the AlbumSongLoader type that AlbumSongViewModel receives as loader; p1 is unused.
 */
object ServiceDefinition22 : Function2<a_2, org.koin.a.g.a_2,
    AlbumSongLoader> {
  override fun invoke(receiver: a_2, p1: org.koin.a.g.a_2): AlbumSongLoader =
      AlbumSongLoader(context = b_2.a(receiver) as Context,
                      preferences = receiver.a(AppPreferences::class, null, null))
}
