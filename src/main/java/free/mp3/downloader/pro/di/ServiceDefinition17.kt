/*
 * Koin definition that constructs an ArtistLoader from the Android context and the scope's
 * AppPreferences; the DefinitionParameters are not read.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.ArtistLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

object ServiceDefinition17 : Function2<Scope, DefinitionParameters, ArtistLoader> {
  /**
   * Koin's androidContext() throws if no Android context was declared at startup, and it does so
   * before AppPreferences is looked up.
   */
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): ArtistLoader =
      ArtistLoader(
        context = receiver.androidContext(), preference = receiver.get(AppPreferences::class, null, null))
}
