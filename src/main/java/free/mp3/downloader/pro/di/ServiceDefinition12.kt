package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.PlaylistLoader
import org.koin.core.scope.Scope as a_2
import org.koin.android.ext.koin.androidContext

/**
 * Constructs a fresh PlaylistLoader per call from Context and AppPreferences; the second argument
 * plays no part.
 */
object ServiceDefinition12 : Function2<a_2, org.koin.core.parameter.DefinitionParameters,
    PlaylistLoader> {
  override fun invoke(receiver: a_2, p1: org.koin.core.parameter.DefinitionParameters): PlaylistLoader =
      PlaylistLoader(
        context = receiver.androidContext() as Context,
        preference = receiver.get(AppPreferences::class, null, null))
}
