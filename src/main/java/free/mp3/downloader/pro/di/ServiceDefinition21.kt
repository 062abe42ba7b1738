/*
 * Koin definition that constructs an ArtistSongLoader from the Android context and the default
 * AppPreferences resolved in the calling scope.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.ArtistSongLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Builds the ArtistSongLoader type that ArtistSongViewModel receives as loader; the parameters are unused.
 */
object ServiceDefinition21 : Function2<Scope, DefinitionParameters,
    ArtistSongLoader> {
  /**
   * The null qualifier and null parameters in get mean Koin looks up the unqualified
   * AppPreferences and passes it no arguments.
   */
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): ArtistSongLoader =
      ArtistSongLoader(context = receiver.androidContext(),
                       preference = receiver.get(AppPreferences::class, null, null))
}
