/*
 * Koin definition that builds a YoutubePlaylistSource from the Android context and three scope
 * lookups: AppPreferences, PageConfig passed as configLoader, and YouTubePlaylistSongSearch passed
 * as secondApi.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.YouTubePlaylistSongSearch
import free.mp3.downloader.pro.search.config.PageConfig
import free.mp3.downloader.pro.search.config.YoutubePlaylistSource
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Koin's androidContext() throws if no Android context was registered at startup, so this
 * definition only works in an Android-started Koin.
 */
object ServiceDefinition11 : Function2<Scope, DefinitionParameters,
    YoutubePlaylistSource> {
  /**
   * The parameters are ignored.
   */
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): YoutubePlaylistSource =
      YoutubePlaylistSource(
        context = receiver.androidContext(),
        preference = receiver.get(AppPreferences::class, null, null),
        configLoader = receiver.get(PageConfig::class, null, null),
        secondApi = receiver.get(YouTubePlaylistSongSearch::class, null, null))
}
