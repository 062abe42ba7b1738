package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search.YouTubePlaylistSongSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.scope.Scope as a_2
import org.koin.android.ext.koin.androidContext

/**
 * Builds the YouTubePlaylistSongSearch type that ServiceDefinition11 needs for playlistSongSearch;
 * p1 is ignored.
 */
object ServiceDefinition14 : Function2<a_2, org.koin.core.parameter.DefinitionParameters,
    YouTubePlaylistSongSearch> {
  override fun invoke(receiver: a_2, p1: org.koin.core.parameter.DefinitionParameters): YouTubePlaylistSongSearch =
      YouTubePlaylistSongSearch(
        context = receiver.androidContext() as Context,
        preference = receiver.get(AppPreferences::class, null, null))
}
