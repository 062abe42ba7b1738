/*
 * Koin definition that constructs an AlbumSongLoader from the Android context and the
 * AppPreferences resolved in the invoking scope.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.AlbumSongLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Builds the AlbumSongLoader type that AlbumSongViewModel receives as loader; the parameters are unused.
 */
object ServiceDefinition22 : Function2<Scope, DefinitionParameters,
    AlbumSongLoader> {
  /**
   * The context is obtained before AppPreferences, and an exception from either lookup reaches the
   * caller with no AlbumSongLoader built.
   */
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): AlbumSongLoader =
      AlbumSongLoader(context = receiver.androidContext(),
                      preference = receiver.get(AppPreferences::class, null, null))
}
