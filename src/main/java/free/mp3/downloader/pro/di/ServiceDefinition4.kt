package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.config.PlaylistApi
import free.mp3.downloader.pro.search2.PlaylistSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.g.a_2 as ParametersHolder
import org.koin.a.j.a_2 as Scope
import org.koin.android.b.b.b_2.a as androidContext

/**
 * This has the same shape as the SongSearch factory but takes PlaylistApi. The parameters go
 * unused here as well.
 */
internal object ServiceDefinition4 : Function2<Scope, ParametersHolder, PlaylistSearch> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlaylistSearch {
        return PlaylistSearch(
                androidContext(scope),
                scope.a(AppPreferences::class, null, null),
                scope.a(PlaylistApi::class, null, null)
        )
    }
}
