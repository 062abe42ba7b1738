package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search.SoundCloudSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Each call constructs a new SoundCloudSearch; the second argument is ignored, and a non-Context
 * result fails the cast.
 */
object ServiceDefinition2 : Function2<Scope, org.koin.core.parameter.DefinitionParameters,
    SoundCloudSearch> {
  override fun invoke(receiver: Scope, parameters: org.koin.core.parameter.DefinitionParameters): SoundCloudSearch =
      SoundCloudSearch(
        context = receiver.androidContext() as Context,
        preference = receiver.get(AppPreferences::class, null, null))
}
