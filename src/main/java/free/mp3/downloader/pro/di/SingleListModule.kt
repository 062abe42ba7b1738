package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.ui.single_list.downloads.AlbumSongViewModel
import free.mp3.downloader.pro.ui.single_list.downloads.ArtistSongViewModel
import free.mp3.downloader.pro.ui.single_list.downloads.PlaylistSongViewModel

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Both get() calls are resolved by parameter type at creation, so their definitions may live in
 * any loaded module.
 */
val SingleListModule = module {

    viewModel {
        PlaylistSongViewModel(androidContext(), get(), get())
    }

    viewModel {
        AlbumSongViewModel(androidContext(), get(), get())
    }

    viewModel {
        ArtistSongViewModel(androidContext(), get(), get())
    }
}
