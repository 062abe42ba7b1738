package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.player.ExoPlayback
import free.mp3.downloader.pro.player.MusicPlayer
import free.mp3.downloader.pro.player.Playback
import free.mp3.downloader.pro.player.SongPlayer
import free.mp3.downloader.pro.player.SwitchingPlayer
import org.koin.a.g.a_2 as ParametersHolder
import org.koin.a.j.a_2 as Scope
import org.koin.android.b.b.b_2.a as androidContext

/**
 * Bound as MusicPlayer but builds SwitchingPlayer. It takes ExoPlayback, SongPlayer and Playback,
 * and SongPlayer's own factory takes Playback too.
 */
internal object ServiceDefinitionE2 : Function2<Scope, ParametersHolder, MusicPlayer> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MusicPlayer {
        return SwitchingPlayer(
                androidContext(scope),
                scope.a(AppPreferences::class, null, null),
                scope.a(ExoPlayback::class, null, null),
                scope.a(SongPlayer::class, null, null),
                scope.a(Playback::class, null, null)
        )
    }
}
