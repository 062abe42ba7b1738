/*
 * Builds the QueueSongLoader single from the Android context, AppPreferences and the QueueSearch
 * single built by ServiceDefinition6.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search2.QueueSearch
import free.mp3.downloader.pro.search2.QueueSongLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

internal object ServiceDefinition7 : Function2<Scope, DefinitionParameters, QueueSongLoader> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): QueueSongLoader {
        // Requesting QueueSearch creates it first if nothing has yet, as Koin singles are built
        // lazily.
        return QueueSongLoader(
                scope.androidContext(),
                scope.get(AppPreferences::class, null, null),
                scope.get(QueueSearch::class, null, null)
        )
    }
}
