package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search.YouTubeSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Each invocation returns a new YouTubeSearch; the parameters are unused and a non-Context result fails the
 * cast.
 */
object ServiceDefinition13 : Function2<Scope, org.koin.core.parameter.DefinitionParameters,
    YouTubeSearch> {
  override fun invoke(receiver: Scope, parameters: org.koin.core.parameter.DefinitionParameters): YouTubeSearch =
      YouTubeSearch(
        context = receiver.androidContext() as Context,
        preference = receiver.get(AppPreferences::class, null, null))
}
