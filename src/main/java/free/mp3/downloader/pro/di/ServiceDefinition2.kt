/*
 * Koin definition that constructs a SoundCloudSearch from the Android context and the scope's
 * unqualified AppPreferences.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.SoundCloudSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Each call constructs a new SoundCloudSearch; the second argument is ignored.
 */
object ServiceDefinition2 : Function2<Scope, DefinitionParameters,
    SoundCloudSearch> {
  /**
   * androidContext() is evaluated first, so a Koin started without an Android context fails before
   * AppPreferences is looked up.
   */
  override fun invoke(receiver: Scope, parameters: DefinitionParameters): SoundCloudSearch =
      SoundCloudSearch(
        context = receiver.androidContext(),
        preference = receiver.get(AppPreferences::class, null, null))
}
