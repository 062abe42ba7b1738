package free.mp3.downloader.pro.di

import android.content.Context
import free.mp3.downloader.pro.search.YouTubePlaylistSearch
import free.mp3.downloader.pro.search.config.PageConfig
import free.mp3.downloader.pro.search.config.PlaylistApi
import free.mp3.downloader.pro.search.config.SongApi
import free.mp3.downloader.pro.manager.store.AppPreferences
import org.koin.a.j.a_2
import org.koin.android.b.b.b_2

/**
 * PlaylistApi needs five dependencies; its YouTubePlaylistSearch is the type ServiceDefinition15
 * constructs.
 */
object ServiceDefinition10 : Function2<a_2, org.koin.a.g.a_2,
    PlaylistApi> {
  /**
   * p1 is unused, so every call yields a fresh instance with no call-time input.
   */
  override fun invoke(receiver: a_2, p1: org.koin.a.g.a_2): PlaylistApi =
      PlaylistApi(
        context = b_2.a(receiver) as Context,
        preferences = receiver.a(AppPreferences::class, null, null),
        pageConfig = receiver.a(PageConfig::class, null, null),
        playlistSearch = receiver.a(YouTubePlaylistSearch::class, null, null),
        songApi = receiver.a(SongApi::class, null, null))
}
