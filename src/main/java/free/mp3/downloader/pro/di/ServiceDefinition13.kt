/*
 * Koin factory function for YouTubeSearch that passes in the Android context and the
 * AppPreferences found in the scope it is invoked with.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.YouTubeSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Each invocation returns a new YouTubeSearch; the parameters are unused.
 */
object ServiceDefinition13 : Function2<Scope, DefinitionParameters,
    YouTubeSearch> {
  /**
   * The context is resolved before AppPreferences, and a failure in either lookup stops
   * construction.
   */
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): YouTubeSearch =
      YouTubeSearch(
        context = receiver.androidContext(),
        preference = receiver.get(AppPreferences::class, null, null))
}
