package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.player.Playback
import free.mp3.downloader.pro.player.SongPlayer
import org.koin.a.g.a_2 as ParametersHolder
import org.koin.a.j.a_2 as Scope
import org.koin.android.b.b.b_2.a as androidContext

/**
 * SongPlayer takes Playback, which SwitchingPlayer also receives as a separate argument. The
 * parameters go unused.
 */
internal object ServiceDefinitionE10 : Function2<Scope, ParametersHolder, SongPlayer> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SongPlayer {
        return SongPlayer(androidContext(scope), scope.a(AppPreferences::class, null, null), scope.a(Playback::class, null, null))
    }
}
