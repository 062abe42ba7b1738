package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.AlbumLoader
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * New AlbumLoader per call, from Context and AppPreferences only; the second argument is never
 * read.
 */
object ServiceDefinition16 : Function2<Scope, org.koin.core.parameter.DefinitionParameters, AlbumLoader> {
  override fun invoke(receiver: Scope, parameters: org.koin.core.parameter.DefinitionParameters): AlbumLoader =
      AlbumLoader(
        context = receiver.androidContext() as Context, preference = receiver.get(AppPreferences::class, null, null))
}
