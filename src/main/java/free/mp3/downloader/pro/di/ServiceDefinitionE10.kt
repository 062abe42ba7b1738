/*
 * Builds a SongPlayer from the Android context, AppPreferences and a Playback; ServiceDefinitionE2
 * requests both this SongPlayer and a Playback, so the two may share one Playback, depending on
 * how Playback is registered.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.player.Playback
import free.mp3.downloader.pro.player.SongPlayer
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

internal object ServiceDefinitionE10 : Function2<Scope, DefinitionParameters, SongPlayer> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SongPlayer {
        return SongPlayer(scope.androidContext(), scope.get(AppPreferences::class, null, null), scope.get(Playback::class, null, null))
    }
}
