/*
 * Builds the app's Koin dependency graph: mainModule registers the tab and screen view models plus
 * three singletons, and Koin fills each get() by type when an object is first requested, so the
 * order of declarations here does not matter. The JvmName annotation exposes these top-level
 * values to Java as static members of a class named AppModules.
 */
@file:JvmName("AppModules")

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
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mainModule = module {
    /**
     * Songs Tab [SongModel] ViewModel Definition
     */
    viewModel {
        SongModel(
            androidApplication(), get(), get()
        )
    }

    // A viewModel definition gives each ViewModelStoreOwner its own instance, so screens with
    // different owners hold separate QueueSongViewModel state.
    viewModel {
        QueueSongViewModel(
            get()
        )
    }

    viewModel {
        NowPlayingViewModel(
            get(), get(), get()
        )
    }

    // A single is built on first request and then returned to every later get() of
    // PlaybackController.
    single<PlaybackController> {
        PlaybackController(androidApplication())
    }

    /**
     * Preference object
     */
    single<AppPreferences> { AppPreferences.getInstance(androidApplication()) }

    /**
     * Application Configuration
     */
    single {
        // Each get() is resolved by the expected parameter type, so a matching definition must be
        // in a loaded module or creation fails at runtime.
        AppConfig(
            get(),
            androidApplication()
        )
    }

    /**
     * Playlist Tab [PlaylistModel] ViewModel Definition
     */
    viewModel {
        PlaylistModel(
            androidApplication(), get(), get()
        )
    }

    /**
     * Albums Tab [AlbumListModel] ViewModel Definition
     */
    viewModel {
        AlbumListModel(
            androidApplication(), get(), get()
        )
    }

    /**
     * Artists Tab [ArtistListModel] ViewModel Definition
     */
    viewModel {
        ArtistListModel(
            androidApplication(), get(), get()
        )
    }

    /**
     * Genre Tab [GenreListModel] ViewModel Definition
     */
    viewModel {
        GenreListModel(
            androidApplication(), get(), get()
        )
    }

    viewModel {
        SongListModel(
            androidApplication(), get(), get()
        )
    }

    viewModel {
        PlaylistListModel(
            androidApplication(), get(), get()
        )
    }

    viewModel {
        // The qualified name is needed because the imported AlbumListModel is the tabs one, and
        // this registers the content-package class of the same simple name.
        free.mp3.downloader.pro.ui.main.content.AlbumListModel(
            androidApplication(), get(), get()
        )
    }

    viewModel {
        SoundCloudSongModel(
            androidApplication(), get(), get()
        )
    }
}

val playerModule = module {
}

val libraryModule = module {
}

val queueModule = module {
}

val nowPlayingModule = module {
}
