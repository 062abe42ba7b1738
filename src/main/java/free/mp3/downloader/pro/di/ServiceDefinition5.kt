package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.config.YoutubePlaylistSource
import free.mp3.downloader.pro.search2.PlaylistSearch
import free.mp3.downloader.pro.search2.YTPlaylistLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * YTPlaylistLoader takes PlaylistSearch, so a change to the PlaylistSearch factory also changes
 * what this one receives. YoutubePlaylistSource is the search.config source of playlist songs.
 */
internal object ServiceDefinition5 : Function2<Scope, DefinitionParameters, YTPlaylistLoader> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): YTPlaylistLoader {
        return YTPlaylistLoader(
                scope.androidContext(),
                scope.get(AppPreferences::class, null, null),
                scope.get(YoutubePlaylistSource::class, null, null),
                scope.get(PlaylistSearch::class, null, null)
        )
    }
}
