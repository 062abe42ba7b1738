/*
 * Supplies the MusicPlayer type with a SwitchingPlayer, so callers asking for MusicPlayer get that
 * implementation; it is built from the Android context, AppPreferences, an ExoPlayback, the
 * SongPlayer from ServiceDefinitionE10 and a Playback.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.player.ExoPlayback
import free.mp3.downloader.pro.player.MusicPlayer
import free.mp3.downloader.pro.player.Playback
import free.mp3.downloader.pro.player.SongPlayer
import free.mp3.downloader.pro.player.SwitchingPlayer
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

internal object ServiceDefinitionE2 : Function2<Scope, DefinitionParameters, MusicPlayer> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MusicPlayer {
        // Lookups run in argument order, so ExoPlayback resolves before SongPlayer and its
        // Playback.
        return SwitchingPlayer(
                scope.androidContext(),
                scope.get(AppPreferences::class, null, null),
                scope.get(ExoPlayback::class, null, null),
                scope.get(SongPlayer::class, null, null),
                scope.get(Playback::class, null, null)
        )
    }
}
