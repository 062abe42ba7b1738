/*
 * Koin definition that constructs a PlaylistLoader from the Android context and the default
 * AppPreferences resolved from the calling scope.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.PlaylistLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

object ServiceDefinition12 : Function2<Scope, DefinitionParameters,
    PlaylistLoader> {
  /**
   * The DefinitionParameters argument is never read.
   */
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): PlaylistLoader =
      PlaylistLoader(
        context = receiver.androidContext(),
        preference = receiver.get(AppPreferences::class, null, null))
}
