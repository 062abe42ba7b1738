package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.SongLoader
import org.koin.a.g.a_2 as ParametersHolder
import org.koin.a.j.a_2 as Scope
import org.koin.android.b.b.b_2.a as androidContext

/**
 * Builds SongLoader from the context and AppPreferences. ServiceModule attaches ServiceDefinition1
 * for SongLoader, not this factory.
 */
internal object ServiceDefinitionE3 : Function2<Scope, ParametersHolder, SongLoader> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SongLoader {
        return SongLoader(
                androidContext(scope),
                scope.a(AppPreferences::class, null, null)
        )
    }
}
