package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.config.SongApi
import free.mp3.downloader.pro.search2.SongSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.g.a_2 as ParametersHolder
import org.koin.a.j.a_2 as Scope
import org.koin.android.b.b.b_2.a as androidContext

/**
 * Builds SongSearch from the Android context, AppPreferences and SongApi. The parameters are never
 * read, so each result depends only on the scope.
 */
internal object ServiceDefinition3 : Function2<Scope, ParametersHolder, SongSearch> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SongSearch {
        return SongSearch(
                androidContext(scope),
                scope.a(AppPreferences::class, null, null),
                scope.a(SongApi::class, null, null)
        )
    }
}
