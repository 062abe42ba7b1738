/*
 * Builds the PlaylistSearch that ServiceModule registers as a single, from the Android context,
 * AppPreferences and PlaylistApi; YTPlaylistLoader's factory receives this same instance.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.config.PlaylistApi
import free.mp3.downloader.pro.search2.PlaylistSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

internal object ServiceDefinition4 : Function2<Scope, DefinitionParameters, PlaylistSearch> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PlaylistSearch {
        // androidContext() throws if Koin was started without an Android context.
        return PlaylistSearch(
                scope.androidContext(),
                scope.get(AppPreferences::class, null, null),
                scope.get(PlaylistApi::class, null, null)
        )
    }
}
