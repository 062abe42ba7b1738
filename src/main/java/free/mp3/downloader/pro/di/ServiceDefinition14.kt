package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search.YouTubePlaylistSongSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Builds the YouTubePlaylistSongSearch type that ServiceDefinition11 needs for playlistSongSearch;
 * the parameters are ignored.
 */
object ServiceDefinition14 : Function2<Scope, org.koin.core.parameter.DefinitionParameters,
    YouTubePlaylistSongSearch> {
  override fun invoke(receiver: Scope, parameters: org.koin.core.parameter.DefinitionParameters): YouTubePlaylistSongSearch =
      YouTubePlaylistSongSearch(
        context = receiver.androidContext() as Context,
        preference = receiver.get(AppPreferences::class, null, null))
}
