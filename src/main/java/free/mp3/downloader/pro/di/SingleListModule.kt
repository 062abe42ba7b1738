/*
 * Registers the ViewModels behind the single-list song screens, both for downloaded collections
 * and for YouTube lists. All six share one constructor shape: the Context given when Koin was
 * started, then two dependencies that Koin resolves by parameter type when an owner first requests
 * the ViewModel.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.ui.single_list.downloads.AlbumSongViewModel
import free.mp3.downloader.pro.ui.single_list.downloads.ArtistSongViewModel
import free.mp3.downloader.pro.ui.single_list.downloads.GenreSongViewModel
import free.mp3.downloader.pro.ui.single_list.downloads.PlaylistSongViewModel
import free.mp3.downloader.pro.ui.single_list.youtube.YTHotlistSongViewModel
import free.mp3.downloader.pro.ui.single_list.youtube.YTPlaylistSongViewModel

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val SingleListModule = module {

    // Because these are viewModel definitions, a screen that is recreated after a configuration
    // change reuses its existing instance instead of running this block again.
    viewModel {
        PlaylistSongViewModel(androidContext(), get(), get())
    }

    viewModel {
        AlbumSongViewModel(androidContext(), get(), get())
    }

    viewModel {
        ArtistSongViewModel(androidContext(), get(), get())
    }

    viewModel {
        GenreSongViewModel(androidContext(), get(), get())
    }

    viewModel {
        YTPlaylistSongViewModel(androidContext(), get(), get())
    }

    viewModel {
        YTHotlistSongViewModel(androidContext(), get(), get())
    }
}
