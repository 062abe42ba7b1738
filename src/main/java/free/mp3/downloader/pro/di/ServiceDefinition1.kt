package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.SongLoader
import org.koin.core.scope.Scope as a_2
import org.koin.android.ext.koin.androidContext

/**
 * Builds a new SongLoader on each call from Context and AppPreferences; p1 is never read.
 */
object ServiceDefinition1 : Function2<a_2, org.koin.core.parameter.DefinitionParameters,
    SongLoader> {
  override fun invoke(receiver: a_2, p1: org.koin.core.parameter.DefinitionParameters): SongLoader =
      SongLoader(
        context = receiver.androidContext() as Context,
        preference = receiver.get(AppPreferences::class, null, null))
}
