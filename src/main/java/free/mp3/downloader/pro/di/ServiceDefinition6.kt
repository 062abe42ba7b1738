package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search2.QueueSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.g.a_2 as ParametersHolder
import org.koin.a.j.a_2 as Scope
import org.koin.android.b.b.b_2.a as androidContext

/**
 * QueueSearch needs only the context and AppPreferences. QueueSongLoader takes it as its last
 * argument.
 */
internal object ServiceDefinition6 : Function2<Scope, ParametersHolder, QueueSearch> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): QueueSearch {
        return QueueSearch(
                androidContext(scope),
                scope.a(AppPreferences::class, null, null)
        )
    }
}
