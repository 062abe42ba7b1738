/*
 * Koin definition that builds a YouTubePlaylistSongSearch from the Android context and the
 * unqualified AppPreferences definition in the invoking scope.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.YouTubePlaylistSongSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Builds the YouTubePlaylistSongSearch type that ServiceDefinition11 needs for playlistSongSearch;
 * the parameters are ignored.
 */
object ServiceDefinition14 : Function2<Scope, DefinitionParameters,
    YouTubePlaylistSongSearch> {
  /**
   * The null qualifier selects the default AppPreferences definition, and the null parameters pass
   * it nothing.
   */
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): YouTubePlaylistSongSearch =
      YouTubePlaylistSongSearch(
        context = receiver.androidContext(),
        preference = receiver.get(AppPreferences::class, null, null))
}
