/*
 * Builds the QueueSearch that ServiceModule registers as a single; it needs only the Android
 * context and AppPreferences, and QueueSongLoader's factory (ServiceDefinition7) takes it.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search2.QueueSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

internal object ServiceDefinition6 : Function2<Scope, DefinitionParameters, QueueSearch> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): QueueSearch {
        return QueueSearch(
                scope.androidContext(),
                scope.get(AppPreferences::class, null, null)
        )
    }
}
