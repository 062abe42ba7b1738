package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.GenreSongLoader
import free.mp3.downloader.pro.loader.SongLoader
import org.koin.core.scope.Scope as a_2
import org.koin.android.ext.koin.androidContext

/**
 * GenreSongLoader also needs a SongLoader, the type ServiceDefinition1 builds; p1 is ignored on
 * every call.
 */
object ServiceDefinition20 : Function2<a_2, org.koin.core.parameter.DefinitionParameters,
    GenreSongLoader> {
  override fun invoke(receiver: a_2, p1: org.koin.core.parameter.DefinitionParameters): GenreSongLoader =
      GenreSongLoader(
        context = receiver.androidContext() as Context,
        preference = receiver.get(AppPreferences::class, null, null),
        loader = receiver.get(SongLoader::class, null, null))
}
