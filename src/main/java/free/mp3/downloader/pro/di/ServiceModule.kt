package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.SoundCloudSearch
import free.mp3.downloader.pro.search.YouTubePlaylistSearch
import free.mp3.downloader.pro.search.YouTubePlaylistSongSearch
import free.mp3.downloader.pro.search.YouTubeSearch
import free.mp3.downloader.pro.search.config.YoutubePlaylistSource
import free.mp3.downloader.pro.search.config.PageConfig
import free.mp3.downloader.pro.search.config.PlaylistApi
import free.mp3.downloader.pro.search.config.SongApi
import free.mp3.downloader.pro.search2.PlaylistSearch
import free.mp3.downloader.pro.search2.QueueSearch
import free.mp3.downloader.pro.search2.QueueSongLoader
import free.mp3.downloader.pro.search2.SongSearch
import free.mp3.downloader.pro.search2.YTPlaylistLoader
import free.mp3.downloader.pro.loader.AlbumLoader
import free.mp3.downloader.pro.loader.AlbumSongLoader
import free.mp3.downloader.pro.loader.ArtistLoader
import free.mp3.downloader.pro.loader.ArtistSongLoader
import free.mp3.downloader.pro.loader.GenreLoader
import free.mp3.downloader.pro.loader.GenreSongLoader
import free.mp3.downloader.pro.loader.PlaylistLoader
import free.mp3.downloader.pro.loader.PlaylistSongLoader
import free.mp3.downloader.pro.loader.SongLoader
import org.koin.core.module.Module

// Registers every loader and search service as a singleton definition.
internal object ServiceModule : Function1<Module, Unit> {
    /**
     * Every line below adds a Single definition for the class built by its factory object.
     * The factory numbers don't follow the listing order, so pair each factory
     * with its type by its return type, not by position. AppPreferences, which most of these
     * factories take, is not registered in this module.
     */
    override fun invoke(module: Module) {
        // ServiceDefinitionE3 also returns a SongLoader. This block attaches ServiceDefinition1,
        // so editing E3 does not change what is built here.
        module.single<SongLoader>(definition = ServiceDefinition1)

        module.single<PlaylistLoader>(definition = ServiceDefinition12)

        module.single<AlbumLoader>(definition = ServiceDefinition16)

        module.single<ArtistLoader>(definition = ServiceDefinition17)

        module.single<GenreLoader>(definition = ServiceDefinition18)

        module.single<PlaylistSongLoader>(definition = ServiceDefinition19)

        module.single<GenreSongLoader>(definition = ServiceDefinition20)

        module.single<ArtistSongLoader>(definition = ServiceDefinition21)

        module.single<AlbumSongLoader>(definition = ServiceDefinition22)

        // SoundCloudSearch uses ServiceDefinition2, although it is listed after factories numbered
        // up to 22.
        module.single<SoundCloudSearch>(definition = ServiceDefinition2)

        // This order is not dependency order. SongSearch comes before SongApi, and before the
        // PageConfig and YouTubeSearch that SongApi is built from.
        module.single<SongSearch>(definition = ServiceDefinition3)

        module.single<PlaylistSearch>(definition = ServiceDefinition4)

        // YTPlaylistLoader follows PlaylistSearch but precedes YoutubePlaylistSource, and both of those are
        // its constructor inputs.
        module.single<YTPlaylistLoader>(definition = ServiceDefinition5)

        module.single<QueueSearch>(definition = ServiceDefinition6)

        module.single<QueueSongLoader>(definition = ServiceDefinition7)

        // PageConfig is declared Single like the rest. SongApi is its only consumer among the
        // factories here.
        module.single<PageConfig>(definition = ServiceDefinition8)

        module.single<SongApi>(definition = ServiceDefinition9)

        module.single<PlaylistApi>(definition = ServiceDefinition10)

        module.single<YoutubePlaylistSource>(definition = ServiceDefinition11)

        // YouTubeSearch is registered near the end, although SongApi, listed earlier, is built
        // with it.
        module.single<YouTubeSearch>(definition = ServiceDefinition13)

        module.single<YouTubePlaylistSongSearch>(definition = ServiceDefinition14)

        module.single<YouTubePlaylistSearch>(definition = ServiceDefinition15)
    }
}
