package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.g.a_2 as ParametersHolder
import org.koin.a.j.a_2 as Scope
import org.koin.android.b.b.b_2.a as androidContext

/**
 * AppPreferences needs only the Android context, so it has no other service among its inputs.
 */
internal object ServiceDefinitionE1 : Function2<Scope, ParametersHolder, AppPreferences> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AppPreferences {
        return AppPreferences(
                androidContext(scope)
        )
    }
}
