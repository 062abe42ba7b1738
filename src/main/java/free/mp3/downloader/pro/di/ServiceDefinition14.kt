package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search.YouTubePlaylistSongSearch
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.j.a_2
import org.koin.android.b.b.b_2

/**
 * Builds the YouTubePlaylistSongSearch type that ServiceDefinition11 needs for playlistSongSearch;
 * p1 is ignored.
 */
object ServiceDefinition14 : Function2<a_2, org.koin.a.g.a_2,
    YouTubePlaylistSongSearch> {
  override fun invoke(receiver: a_2, p1: org.koin.a.g.a_2): YouTubePlaylistSongSearch =
      YouTubePlaylistSongSearch(
        context = b_2.a(receiver) as Context,
        preferences = receiver.a(AppPreferences::class, null, null))
}
