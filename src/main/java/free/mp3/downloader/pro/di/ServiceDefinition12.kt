package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.PlaylistLoader
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * Constructs a fresh PlaylistLoader per call from Context and AppPreferences; the second argument
 * plays no part.
 */
object ServiceDefinition12 : Function2<Scope, org.koin.core.parameter.DefinitionParameters,
    PlaylistLoader> {
  override fun invoke(receiver: Scope, parameters: org.koin.core.parameter.DefinitionParameters): PlaylistLoader =
      PlaylistLoader(
        context = receiver.androidContext() as Context,
        preference = receiver.get(AppPreferences::class, null, null))
}
