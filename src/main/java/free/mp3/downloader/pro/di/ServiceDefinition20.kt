package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.GenreSongLoader
import free.mp3.downloader.pro.loader.SongLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * GenreSongLoader also needs a SongLoader, the type ServiceDefinition1 builds; the parameters are ignored on
 * every call.
 */
object ServiceDefinition20 : Function2<Scope, DefinitionParameters,
    GenreSongLoader> {
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): GenreSongLoader =
      GenreSongLoader(
        context = receiver.androidContext(),
        preference = receiver.get(AppPreferences::class, null, null),
        loader = receiver.get(SongLoader::class, null, null))
}
