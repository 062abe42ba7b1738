/*
 * Registers five helpers with Koin as ViewModels. Each one gets the Context given when Koin was
 * started, plus dependencies resolved by type, and each ViewModel owner gets its own instance,
 * kept in that owner's store.
 */
package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.ui.instance.AlbumItemController
import free.mp3.downloader.pro.ui.instance.ArtistItemController
import free.mp3.downloader.pro.ui.instance.GenreArtResolver
import free.mp3.downloader.pro.ui.instance.PlaylistArtResolver
import free.mp3.downloader.pro.ui.instance.SongArtResolver

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val ScreenModule = module {

    viewModel {
        // androidContext() only works if Koin was started with an Android context. Without one,
        // building any of these definitions throws when it is first requested.
        SongArtResolver(androidContext(), get(), get(), get(), get(), get())
    }

    viewModel {
        PlaylistArtResolver(androidContext(), get(), get(), get(), get(), get(), get())
    }

    viewModel {
        AlbumItemController(androidContext(), get(), get(), get(), get())
    }

    viewModel {
        ArtistItemController(androidContext(), get(), get(), get(), get())
    }

    viewModel {
        GenreArtResolver(androidContext(), get(), get(), get(), get())
    }
}
