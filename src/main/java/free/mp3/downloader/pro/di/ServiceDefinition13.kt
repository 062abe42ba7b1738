package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search.YouTubeSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.scope.Scope as a_2
import org.koin.android.ext.koin.androidContext

/**
 * Each invocation returns a new YouTubeSearch; p1 is unused and a non-Context result fails the
 * cast.
 */
object ServiceDefinition13 : Function2<a_2, org.koin.core.parameter.DefinitionParameters,
    YouTubeSearch> {
  override fun invoke(receiver: a_2, p1: org.koin.core.parameter.DefinitionParameters): YouTubeSearch =
      YouTubeSearch(
        context = receiver.androidContext() as Context,
        preference = receiver.get(AppPreferences::class, null, null))
}
