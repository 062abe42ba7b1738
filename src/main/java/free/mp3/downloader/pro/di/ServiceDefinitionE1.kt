/*
 * Creates AppPreferences from the Android context alone, needing no other definition; every
 * factory here except ServiceDefinition8 looks it up by type.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

internal object ServiceDefinitionE1 : Function2<Scope, DefinitionParameters, AppPreferences> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppPreferences {
        return AppPreferences(
                scope.androidContext()
        )
    }
}
