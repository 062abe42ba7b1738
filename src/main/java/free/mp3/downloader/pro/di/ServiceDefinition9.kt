package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.YouTubeSearch
import free.mp3.downloader.pro.search.config.PageConfig
import free.mp3.downloader.pro.search.config.SongApi
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.g.a_2 as ParametersHolder
import org.koin.a.j.a_2 as Scope
import org.koin.android.b.b.b_2.a as androidContext

/**
 * SongApi takes PageConfig and YouTubeSearch. Through its SongApi argument, SongSearch therefore
 * also depends on both of them.
 */
internal object ServiceDefinition9 : Function2<Scope, ParametersHolder, SongApi> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SongApi {
        return SongApi(
                androidContext(scope),
                scope.a(AppPreferences::class, null, null),
                scope.a(PageConfig::class, null, null),
                scope.a(YouTubeSearch::class, null, null)
        )
    }
}
