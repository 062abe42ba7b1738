package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search.YouTubePlaylistSongSearch
import free.mp3.downloader.pro.search.config.PageConfig
import free.mp3.downloader.pro.manager.search.config.YouTubePlaylistApi
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.j.a_2
import org.koin.android.b.b.b_2

/**
 * YouTubePlaylistApi needs a PageConfig and a YouTubePlaylistSongSearch, the type
 * ServiceDefinition14 builds.
 */
object ServiceDefinition11 : Function2<a_2, org.koin.a.g.a_2,
    YouTubePlaylistApi> {
  /**
   * p1 is ignored; a result that is not a Context throws ClassCastException.
   */
  override fun invoke(receiver: a_2, p1: org.koin.a.g.a_2): YouTubePlaylistApi =
      YouTubePlaylistApi(
        context = b_2.a(receiver) as Context,
        preferences = receiver.a(AppPreferences::class, null, null),
        pageConfig = receiver.a(PageConfig::class, null, null),
        playlistSongSearch = receiver.a(YouTubePlaylistSongSearch::class, null, null))
}
