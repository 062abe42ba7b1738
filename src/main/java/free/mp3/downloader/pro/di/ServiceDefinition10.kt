/*
 * Koin definition that builds a PlaylistApi from the Android context and four objects looked up by
 * class in the invoking scope: AppPreferences, PageConfig, YouTubePlaylistSearch and SongApi.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.YouTubePlaylistSearch
import free.mp3.downloader.pro.search.config.PageConfig
import free.mp3.downloader.pro.search.config.PlaylistApi
import free.mp3.downloader.pro.search.config.SongApi
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * The arguments are evaluated in order, so the first lookup that throws skips the rest and no
 * PlaylistApi is built. Null qualifier and null parameters select each class's default definition.
 */
object ServiceDefinition10 : Function2<Scope, DefinitionParameters,
    PlaylistApi> {
  /**
   * The parameters are unused, so every call yields a fresh instance with no call-time input.
   */
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): PlaylistApi =
      PlaylistApi(
        context = receiver.androidContext(),
        preference = receiver.get(AppPreferences::class, null, null),
        config = receiver.get(PageConfig::class, null, null),
        fallbackApi = receiver.get(YouTubePlaylistSearch::class, null, null),
        songLoader = receiver.get(SongApi::class, null, null))
}
