package free.mp3.downloader.pro.di

import free.mp3.downloader.pro.search.SoundCloudSearch
import free.mp3.downloader.pro.search.YouTubePlaylistSearch
import free.mp3.downloader.pro.search.YouTubePlaylistSongSearch
import free.mp3.downloader.pro.search.YouTubeSearch
import free.mp3.downloader.pro.manager.search.config.ConfigApi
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
import org.koin.a.b.a_2 as BeanDefinition
import org.koin.a.b.d as Kind
import org.koin.a.b.e as Extras
import org.koin.a.f.a_2 as Module

// Registers every loader and search service as a singleton definition.
internal object ServiceModule : Function1<Module, Unit> {
    /**
     * Every block below repeats the same steps: create a definition for the class, attach its
     * factory object, mark it Single, then add it to the module with a fresh Extras. A new service
     * needs every step. The factory numbers don't follow the listing order, so pair each factory
     * with its type by its return type, not by position. AppPreferences, which most of these
     * factories take, is not registered in this module.
     */
    override fun invoke(module: Module) {
        // ServiceDefinitionE3 also returns a SongLoader. This block attaches ServiceDefinition1,
        // so editing E3 does not change what is built here.
        val songLoaderDefinition = BeanDefinition<SongLoader>(SongLoader::class)
        songLoaderDefinition.a(ServiceDefinition1)
        songLoaderDefinition.a(Kind.Single)
        module.a(songLoaderDefinition, Extras())

        val playlistLoaderDefinition = BeanDefinition<PlaylistLoader>(PlaylistLoader::class)
        playlistLoaderDefinition.a(ServiceDefinition12)
        playlistLoaderDefinition.a(Kind.Single)
        module.a(playlistLoaderDefinition, Extras())

        val albumLoaderDefinition = BeanDefinition<AlbumLoader>(AlbumLoader::class)
        albumLoaderDefinition.a(ServiceDefinition16)
        albumLoaderDefinition.a(Kind.Single)
        module.a(albumLoaderDefinition, Extras())

        val artistLoaderDefinition = BeanDefinition<ArtistLoader>(ArtistLoader::class)
        artistLoaderDefinition.a(ServiceDefinition17)
        artistLoaderDefinition.a(Kind.Single)
        module.a(artistLoaderDefinition, Extras())

        val genreLoaderDefinition = BeanDefinition<GenreLoader>(GenreLoader::class)
        genreLoaderDefinition.a(ServiceDefinition18)
        genreLoaderDefinition.a(Kind.Single)
        module.a(genreLoaderDefinition, Extras())

        val playlistSongLoaderDefinition = BeanDefinition<PlaylistSongLoader>(PlaylistSongLoader::class)
        playlistSongLoaderDefinition.a(ServiceDefinition19)
        playlistSongLoaderDefinition.a(Kind.Single)
        module.a(playlistSongLoaderDefinition, Extras())

        val genreSongLoaderDefinition = BeanDefinition<GenreSongLoader>(GenreSongLoader::class)
        genreSongLoaderDefinition.a(ServiceDefinition20)
        genreSongLoaderDefinition.a(Kind.Single)
        module.a(genreSongLoaderDefinition, Extras())

        val artistSongLoaderDefinition = BeanDefinition<ArtistSongLoader>(ArtistSongLoader::class)
        artistSongLoaderDefinition.a(ServiceDefinition21)
        artistSongLoaderDefinition.a(Kind.Single)
        module.a(artistSongLoaderDefinition, Extras())

        val albumSongLoaderDefinition = BeanDefinition<AlbumSongLoader>(AlbumSongLoader::class)
        albumSongLoaderDefinition.a(ServiceDefinition22)
        albumSongLoaderDefinition.a(Kind.Single)
        module.a(albumSongLoaderDefinition, Extras())

        // SoundCloudSearch uses ServiceDefinition2, although it is listed after factories numbered
        // up to 22.
        val soundCloudSearchDefinition = BeanDefinition<SoundCloudSearch>(SoundCloudSearch::class)
        soundCloudSearchDefinition.a(ServiceDefinition2)
        soundCloudSearchDefinition.a(Kind.Single)
        module.a(soundCloudSearchDefinition, Extras())

        // This order is not dependency order. SongSearch comes before SongApi, and before the
        // PageConfig and YouTubeSearch that SongApi is built from.
        val songSearchDefinition = BeanDefinition<SongSearch>(SongSearch::class)
        songSearchDefinition.a(ServiceDefinition3)
        songSearchDefinition.a(Kind.Single)
        module.a(songSearchDefinition, Extras())

        val playlistSearchDefinition = BeanDefinition<PlaylistSearch>(PlaylistSearch::class)
        playlistSearchDefinition.a(ServiceDefinition4)
        playlistSearchDefinition.a(Kind.Single)
        module.a(playlistSearchDefinition, Extras())

        // YTPlaylistLoader follows PlaylistSearch but precedes ConfigApi, and both of those are
        // its constructor inputs.
        val ytPlaylistLoaderDefinition = BeanDefinition<YTPlaylistLoader>(YTPlaylistLoader::class)
        ytPlaylistLoaderDefinition.a(ServiceDefinition5)
        ytPlaylistLoaderDefinition.a(Kind.Single)
        module.a(ytPlaylistLoaderDefinition, Extras())

        val queueSearchDefinition = BeanDefinition<QueueSearch>(QueueSearch::class)
        queueSearchDefinition.a(ServiceDefinition6)
        queueSearchDefinition.a(Kind.Single)
        module.a(queueSearchDefinition, Extras())

        val queueSongLoaderDefinition = BeanDefinition<QueueSongLoader>(QueueSongLoader::class)
        queueSongLoaderDefinition.a(ServiceDefinition7)
        queueSongLoaderDefinition.a(Kind.Single)
        module.a(queueSongLoaderDefinition, Extras())

        // PageConfig is declared Single like the rest. SongApi is its only consumer among the
        // factories here.
        val pageConfigDefinition = BeanDefinition<PageConfig>(PageConfig::class)
        pageConfigDefinition.a(ServiceDefinition8)
        pageConfigDefinition.a(Kind.Single)
        module.a(pageConfigDefinition, Extras())

        val songApiDefinition = BeanDefinition<SongApi>(SongApi::class)
        songApiDefinition.a(ServiceDefinition9)
        songApiDefinition.a(Kind.Single)
        module.a(songApiDefinition, Extras())

        val playlistApiDefinition = BeanDefinition<PlaylistApi>(PlaylistApi::class)
        playlistApiDefinition.a(ServiceDefinition10)
        playlistApiDefinition.a(Kind.Single)
        module.a(playlistApiDefinition, Extras())

        // ConfigApi's import comes from the manager package, unlike PageConfig, PlaylistApi and
        // SongApi. A package move has to update that import.
        val configApiDefinition = BeanDefinition<ConfigApi>(ConfigApi::class)
        configApiDefinition.a(ServiceDefinition11)
        configApiDefinition.a(Kind.Single)
        module.a(configApiDefinition, Extras())

        // YouTubeSearch is registered near the end, although SongApi, listed earlier, is built
        // with it.
        val youTubeSearchDefinition = BeanDefinition<YouTubeSearch>(YouTubeSearch::class)
        youTubeSearchDefinition.a(ServiceDefinition13)
        youTubeSearchDefinition.a(Kind.Single)
        module.a(youTubeSearchDefinition, Extras())

        val youTubePlaylistSongSearchDefinition = BeanDefinition<YouTubePlaylistSongSearch>(YouTubePlaylistSongSearch::class)
        youTubePlaylistSongSearchDefinition.a(ServiceDefinition14)
        youTubePlaylistSongSearchDefinition.a(Kind.Single)
        module.a(youTubePlaylistSongSearchDefinition, Extras())

        val youTubePlaylistSearchDefinition = BeanDefinition<YouTubePlaylistSearch>(YouTubePlaylistSearch::class)
        youTubePlaylistSearchDefinition.a(ServiceDefinition15)
        youTubePlaylistSearchDefinition.a(Kind.Single)
        module.a(youTubePlaylistSearchDefinition, Extras())
    }
}
