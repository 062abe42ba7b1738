/*
 * Koin definition that constructs a PlaylistSongLoader from the Android context and the
 * AppPreferences resolved in the invoking scope.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.PlaylistSongLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Builds the PlaylistSongLoader type that PlaylistSongViewModel receives as loader; the parameters are unused.
 */
object ServiceDefinition19 : Function2<Scope, DefinitionParameters,
    PlaylistSongLoader> {
  /**
   * Each call creates a new PlaylistSongLoader. The null qualifier and null parameters make Koin
   * resolve the default AppPreferences definition.
   */
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): PlaylistSongLoader =
      PlaylistSongLoader(context = receiver.androidContext(),
                         preference = receiver.get(AppPreferences::class, null, null))
}
