package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search2.QueueSearch
import free.mp3.downloader.pro.search2.QueueSongLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.g.a_2 as ParametersHolder
import org.koin.a.j.a_2 as Scope
import org.koin.android.b.b.b_2.a as androidContext

/**
 * Depends on QueueSearch, so QueueSearch has to stay registered whenever this loader is.
 */
internal object ServiceDefinition7 : Function2<Scope, ParametersHolder, QueueSongLoader> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): QueueSongLoader {
        return QueueSongLoader(
                androidContext(scope),
                scope.a(AppPreferences::class, null, null),
                scope.a(QueueSearch::class, null, null)
        )
    }
}
