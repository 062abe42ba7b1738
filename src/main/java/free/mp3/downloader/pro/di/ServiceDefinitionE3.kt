/*
 * Builds a SongLoader from just the Android context and AppPreferences; the unqualified lookup
 * fails if AppPreferences has no definition, as androidContext() does if Koin has no Android
 * context.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.SongLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

internal object ServiceDefinitionE3 : Function2<Scope, DefinitionParameters, SongLoader> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SongLoader {
        return SongLoader(
                scope.androidContext(),
                scope.get(AppPreferences::class, null, null)
        )
    }
}
