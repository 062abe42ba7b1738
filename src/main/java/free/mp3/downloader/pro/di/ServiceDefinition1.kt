package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.SongLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Builds a new SongLoader on each call from Context and AppPreferences; the parameters are never read.
 */
object ServiceDefinition1 : Function2<Scope, DefinitionParameters,
    SongLoader> {
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): SongLoader =
      SongLoader(
        context = receiver.androidContext(),
        preference = receiver.get(AppPreferences::class, null, null))
}
