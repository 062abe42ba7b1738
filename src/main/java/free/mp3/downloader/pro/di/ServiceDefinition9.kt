/*
 * Builds the SongApi single from the Android context, AppPreferences, ServiceDefinition8's
 * PageConfig and YouTubeSearch; ServiceDefinition3 feeds it to SongSearch.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.YouTubeSearch
import free.mp3.downloader.pro.search.config.PageConfig
import free.mp3.downloader.pro.search.config.SongApi
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

internal object ServiceDefinition9 : Function2<Scope, DefinitionParameters, SongApi> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SongApi {
        // Resolving SongApi therefore also resolves PageConfig and YouTubeSearch, so a failure in
        // either stops SongSearch too.
        return SongApi(
                scope.androidContext(),
                scope.get(AppPreferences::class, null, null),
                scope.get(PageConfig::class, null, null),
                scope.get(YouTubeSearch::class, null, null)
        )
    }
}
