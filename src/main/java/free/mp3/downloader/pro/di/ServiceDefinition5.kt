package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.search.config.ConfigApi
import free.mp3.downloader.pro.search2.PlaylistSearch
import free.mp3.downloader.pro.search2.YTPlaylistLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.g.a_2 as ParametersHolder
import org.koin.a.j.a_2 as Scope
import org.koin.android.b.b.b_2.a as androidContext

/**
 * YTPlaylistLoader takes PlaylistSearch, so a change to the PlaylistSearch factory also changes
 * what this one receives. ConfigApi comes from the manager package.
 */
internal object ServiceDefinition5 : Function2<Scope, ParametersHolder, YTPlaylistLoader> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): YTPlaylistLoader {
        return YTPlaylistLoader(
                androidContext(scope),
                scope.a(AppPreferences::class, null, null),
                scope.a(ConfigApi::class, null, null),
                scope.a(PlaylistSearch::class, null, null)
        )
    }
}
