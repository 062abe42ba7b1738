/*
 * Koin definition that builds a YouTubePlaylistSearch from the Android context and the
 * AppPreferences resolved in the invoking scope.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.YouTubePlaylistSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Builds the YouTubePlaylistSearch type that ServiceDefinition10 needs for playlistSearch; the parameters are
 * unused.
 */
object ServiceDefinition15 : Function2<Scope, DefinitionParameters,
    YouTubePlaylistSearch> {
  /**
   * When ServiceDefinition10 resolves this type through this definition, an exception thrown here
   * reaches it, and no PlaylistApi is built.
   */
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): YouTubePlaylistSearch =
      YouTubePlaylistSearch(
        context = receiver.androidContext(),
        preference = receiver.get(AppPreferences::class, null, null))
}
