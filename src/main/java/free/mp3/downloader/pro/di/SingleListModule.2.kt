package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search2.QueueSongLoader
import free.mp3.downloader.pro.search2.YTPlaylistLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.loader.AlbumSongLoader
import free.mp3.downloader.pro.loader.ArtistSongLoader
import free.mp3.downloader.pro.loader.GenreSongLoader
import free.mp3.downloader.pro.loader.PlaylistSongLoader
import free.mp3.downloader.pro.ui.single_list.downloads.AlbumSongViewModel
import free.mp3.downloader.pro.ui.single_list.downloads.ArtistSongViewModel
import free.mp3.downloader.pro.ui.single_list.downloads.GenreSongViewModel
import free.mp3.downloader.pro.ui.single_list.downloads.PlaylistSongViewModel
import free.mp3.downloader.pro.ui.single_list.youtube.YTHotlistSongViewModel
import free.mp3.downloader.pro.ui.single_list.youtube.YTPlaylistSongViewModel
import org.koin.a.b.d
import org.koin.a.b.e
import org.koin.android.b.b.b_2

// Registers every single-list view model as a factory definition in the module.
object SingleListModule : Function1<org.koin.a.f.a_2, Unit> {
  /**
   * Six view models are registered the same way; each block differs only in the view-model type
   * and the class passed as loader.
   */
  override fun invoke(receiver: org.koin.a.f.a_2) {
    receiver.apply {
      // The second lambda argument is unused, so creation takes no call-time input;
      // PlaylistSongLoader is the type ServiceDefinition19 builds.
      val definition: (org.koin.a.j.a_2, org.koin.a.g.a_2) -> PlaylistSongViewModel = { scope, _ ->
        PlaylistSongViewModel(
          context = b_2.a(scope) as Context,
          preferences = scope.a(AppPreferences::class, null, null),
          loader = scope.a(PlaylistSongLoader::class, null, null))
      }
      // Each block creates its own definition object, so the six registrations share no state.
      val beanDefinition = org.koin.a.b.a_2<PlaylistSongViewModel>(PlaylistSongViewModel::class)
      beanDefinition.a(definition)
      // Factory kind, as the header says, so every resolution reruns the lambda and yields a new
      // view model.
      beanDefinition.a(d.Factory)
      a(beanDefinition, e(0.toByte()))
      // flags the definition as a view model
      org.koin.androidx.a.a.a_2.a(beanDefinition)
    }
    receiver.apply {
      // Same pattern with AlbumSongLoader as loader, the type ServiceDefinition22 builds.
      val definition: (org.koin.a.j.a_2, org.koin.a.g.a_2) -> AlbumSongViewModel = { scope, _ ->
        AlbumSongViewModel(
          context = b_2.a(scope) as Context,
          preferences = scope.a(AppPreferences::class, null, null),
          loader = scope.a(AlbumSongLoader::class, null, null))
      }
      val beanDefinition = org.koin.a.b.a_2<AlbumSongViewModel>(AlbumSongViewModel::class)
      beanDefinition.a(definition)
      beanDefinition.a(d.Factory)
      a(beanDefinition, e(0.toByte()))
      org.koin.androidx.a.a.a_2.a(beanDefinition)
    }
    receiver.apply {
      // Same pattern with ArtistSongLoader as loader, the type ServiceDefinition21 builds.
      val definition: (org.koin.a.j.a_2, org.koin.a.g.a_2) -> ArtistSongViewModel = { scope, _ ->
        ArtistSongViewModel(
          context = b_2.a(scope) as Context,
          preferences = scope.a(AppPreferences::class, null, null),
          loader = scope.a(ArtistSongLoader::class, null, null))
      }
      val beanDefinition = org.koin.a.b.a_2<ArtistSongViewModel>(ArtistSongViewModel::class)
      beanDefinition.a(definition)
      beanDefinition.a(d.Factory)
      a(beanDefinition, e(0.toByte()))
      org.koin.androidx.a.a.a_2.a(beanDefinition)
    }
    receiver.apply {
      // GenreSongLoader is the type ServiceDefinition20 builds, which in turn needs a SongLoader.
      val definition: (org.koin.a.j.a_2, org.koin.a.g.a_2) -> GenreSongViewModel = { scope, _ ->
        GenreSongViewModel(
          context = b_2.a(scope) as Context,
          preferences = scope.a(AppPreferences::class, null, null),
          loader = scope.a(GenreSongLoader::class, null, null))
      }
      val beanDefinition = org.koin.a.b.a_2<GenreSongViewModel>(GenreSongViewModel::class)
      beanDefinition.a(definition)
      beanDefinition.a(d.Factory)
      a(beanDefinition, e(0.toByte()))
      org.koin.androidx.a.a.a_2.a(beanDefinition)
    }
    receiver.apply {
      // The loader here is a YTPlaylistLoader rather than a song loader type.
      val definition: (org.koin.a.j.a_2, org.koin.a.g.a_2) -> YTPlaylistSongViewModel = { scope, _ ->
        YTPlaylistSongViewModel(
          context = b_2.a(scope) as Context,
          preferences = scope.a(AppPreferences::class, null, null),
          loader = scope.a(YTPlaylistLoader::class, null, null))
      }
      val beanDefinition = org.koin.a.b.a_2<YTPlaylistSongViewModel>(YTPlaylistSongViewModel::class)
      beanDefinition.a(definition)
      beanDefinition.a(d.Factory)
      a(beanDefinition, e(0.toByte()))
      org.koin.androidx.a.a.a_2.a(beanDefinition)
    }
    receiver.apply {
      // The loader passed is a QueueSongLoader.
      val definition: (org.koin.a.j.a_2, org.koin.a.g.a_2) -> YTHotlistSongViewModel = { scope, _ ->
        YTHotlistSongViewModel(
          context = b_2.a(scope) as Context,
          preferences = scope.a(AppPreferences::class, null, null),
          loader = scope.a(QueueSongLoader::class, null, null))
      }
      val beanDefinition = org.koin.a.b.a_2<YTHotlistSongViewModel>(YTHotlistSongViewModel::class)
      beanDefinition.a(definition)
      beanDefinition.a(d.Factory)
      a(beanDefinition, e(0.toByte()))
      org.koin.androidx.a.a.a_2.a(beanDefinition)
    }
  }
}
