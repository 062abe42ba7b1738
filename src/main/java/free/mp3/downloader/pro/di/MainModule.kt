/*
 * Registers the main screens' ViewModels and three app-wide singletons with Koin. Each get() is
 * resolved by its constructor parameter's type only when Koin builds the instance, so the order of
 * definitions does not matter, but a type that no loaded module defines fails at runtime.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.manager.AppConfig
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.ui.main.content.PlaylistListModel
import free.mp3.downloader.pro.ui.main.content.SongListModel
import free.mp3.downloader.pro.ui.main.soundcloud.SoundCloudSongModel
import free.mp3.downloader.pro.ui.main.tabs.AlbumListModel
import free.mp3.downloader.pro.ui.main.tabs.ArtistListModel
import free.mp3.downloader.pro.ui.main.tabs.GenreListModel
import free.mp3.downloader.pro.ui.main.tabs.PlaylistModel
import free.mp3.downloader.pro.ui.main.tabs.SongModel
import free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel
import free.mp3.downloader.pro.ui.queue.QueueSongViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val MainModule = module {

    viewModel {
        SongModel(get(), get())
    }

    viewModel {
        PlaylistModel(get(), get(), get(), get())
    }

    viewModel {
        AlbumListModel(get(), get(), get())
    }

    viewModel {
        ArtistListModel(get(), get(), get())
    }

    viewModel {
        GenreListModel(get(), get(), get())
    }

    viewModel {
        SongListModel(get(), get())
    }

    viewModel {
        PlaylistListModel(get())
    }

    viewModel {
        // Written with its full name because a different class with the same simple name is
        // imported from the tabs package; the two register as separate types and do not clash.
        free.mp3.downloader.pro.ui.main.content.AlbumListModel(get())
    }

    viewModel {
        SoundCloudSongModel(get(), get())
    }

    viewModel {
        QueueSongViewModel(get())
    }

    viewModel {
        NowPlayingViewModel(get())
    }

    // A single definition keeps one shared instance for the whole Koin context, so every ViewModel
    // that asks for this type gets the same object and its state.
    single { PlaybackController(get()) }

    single { AppPreferences(get()) }

    single { AppConfig() }
}
