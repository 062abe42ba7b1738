/*
 * Builds the SongSearch that ServiceModule registers as a single, from the Android context,
 * AppPreferences and the SongApi that ServiceDefinition9 makes.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.config.SongApi
import free.mp3.downloader.pro.search2.SongSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

internal object ServiceDefinition3 : Function2<Scope, DefinitionParameters, SongSearch> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SongSearch {
        // Lookups run now, not at registration, so module order doesn't matter.
        return SongSearch(
                scope.androidContext(),
                scope.get(AppPreferences::class, null, null),
                scope.get(SongApi::class, null, null)
        )
    }
}
