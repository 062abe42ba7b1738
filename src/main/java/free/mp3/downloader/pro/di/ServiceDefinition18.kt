package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.GenreLoader
import org.koin.core.scope.Scope as a_2
import org.koin.android.ext.koin.androidContext

/**
 * New GenreLoader per call, from Context and AppPreferences only; the second argument is never
 * read.
 */
object ServiceDefinition18 : Function2<a_2, org.koin.core.parameter.DefinitionParameters, GenreLoader> {
  override fun invoke(receiver: a_2, p1: org.koin.core.parameter.DefinitionParameters): GenreLoader =
      GenreLoader(
        context = receiver.androidContext() as Context, preference = receiver.get(AppPreferences::class, null, null))
}
