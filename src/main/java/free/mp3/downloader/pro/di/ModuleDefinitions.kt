/*
 * Registers the player components as Koin singletons on the module this object is invoked with, so
 * each type resolves to one shared instance per container. Constructor arguments come from get(),
 * which Koin resolves by type when the instance is first created, so the order of registration
 * inside the block does not matter.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.player.ExoPlayback
import free.mp3.downloader.pro.player.HeadsetReceiver
import free.mp3.downloader.pro.player.MusicPlayer
import free.mp3.downloader.pro.player.PlayQueue
import free.mp3.downloader.pro.player.Playback
import free.mp3.downloader.pro.player.PlaybackNotification
import free.mp3.downloader.pro.player.SongPlayer
import free.mp3.downloader.pro.player.SwitchingPlayer
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module

object ModuleDefinitions : (Module) -> Unit {
    override fun invoke(moduleDefinition: Module) {
        with(moduleDefinition) {

            single { HeadsetReceiver(get(), get()) }
            single { Playback() }
            single { PlayQueue(androidContext(), get(), get(), get()) }
            single { PlaybackNotification(androidContext(), get()) }
            single { ExoPlayback(androidContext(), get(), get()) }

            single { SongPlayer(get(), get(), get()) }
            // Callers asking for MusicPlayer receive this SwitchingPlayer rather than the concrete
            // type.
            single<MusicPlayer> { SwitchingPlayer(androidContext(), get(), get(), get(), get()) }
        }
    }
}
