/*
 * Shows the song list for one playlist, album, artist or genre passed in the launching Intent.
 * popPassedParameters reads a TypeList and a serialized model from the extras and picks a matching
 * list fragment. onCreate then adds that fragment, titles the toolbar from the model, points the
 * fragment's loader at the model id and refreshes. When no fragment is chosen, the screen shows
 * only the toolbar.
 */
package free.mp3.downloader.pro.ui.single_list

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import free.mp3.downloader.pro.manager.store.ThemeManager
import free.mp3.downloader.pro.model.Album
import free.mp3.downloader.pro.model.Artist
import free.mp3.downloader.pro.model.Genre
import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.serialize.TypeList
import free.mp3.downloader.pro.ui.base.BaseActivity
import free.mp3.downloader.pro.ui.list.BaseListFragment
import free.mp3.downloader.pro.ui.single_list.downloads.AlbumSongListFragment
import free.mp3.downloader.pro.ui.single_list.downloads.ArtistSongListFragment
import free.mp3.downloader.pro.ui.single_list.downloads.GenreSongListFragment
import free.mp3.downloader.pro.ui.single_list.downloads.PlaylistSongListFragment
import free.mp3.downloader.pro.ui.single_list.youtube.YTHotlistSongListFragment
import free.mp3.downloader.pro.ui.single_list.youtube.YTPlaylistSongListFragment
import premium.music.player.sd.downloader.R

class ListActivity : BaseActivity() {

    companion object {
        /**
         * Each key is the class's simple name plus a suffix, for example "ListActivity.type_list";
         * callers must put their extras under these keys.
         */
        private val typeListExtra = ListActivity::class.java.simpleName + ".type_list"
        val TYPE_LIST_EXTRA: String
            get() = typeListExtra

        private val modelValueExtra = ListActivity::class.java.simpleName + ".model_value"
        val MODEL_VALUE_EXTRA: String
            get() = modelValueExtra
    }
    
    private var songListFragment: BaseListFragment<Song>? = null
    private var model: Model? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.getInstance(applicationContext).applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The navigation icon is tinted with textLight only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val navigationIcon: Drawable? = toolbar.getNavigationIcon()
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(
                    ContextCompat.getColor(this, R.color.textLight),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
        toolbar.setNavigationOnClickListener { finish() }
        // This has to run before the block below, because it sets both songListFragment and model.
        popPassedParameters()
        songListFragment.let {
            if(it != null) {
                if (!it.isAdded) {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.listFragment, it)
                        .commit()
                }
                toolbar.setTitle(model?.title)
                // The loader's id comes from the model, and a null model gives 0L; refresh then
                // reloads the list for that id.
                it.viewModel.loader.onIdChanged(model?.id ?: 0L)
                it.viewModel.refresh()
            }
        }
    }

    private fun popPassedParameters() {
        intent?.let { intent_ ->
            intent_.getSerializableExtra(typeListExtra)?.let {
                    // The cast throws if the extra is not a TypeList, and each model cast below
                    // likewise throws if the model extra is missing or of another class.
                    when (it as TypeList) {
                        TypeList.PLAYLIST -> {
                            val playlist = intent_.extras?.get(modelValueExtra) as Playlist
                            val type = playlist.type
                            // Type 1 selects PlaylistSongListFragment and type 2 selects
                            // YTPlaylistSongListFragment; any other value returns early with both
                            // fields still null, so onCreate adds nothing.
                            if (type == 1) {
                                songListFragment = PlaylistSongListFragment()
                            } else if (type == 2) {
                                songListFragment = YTPlaylistSongListFragment()
                            } else {
                                return
                            }
                            model = playlist
                        }

                        TypeList.ALBUM -> {
                            val album = intent_.extras?.get(modelValueExtra) as Album
                            val type = album.type
                            // Albums follow the same rule: type 1 gives AlbumSongListFragment,
                            // type 2 gives YTHotlistSongListFragment, and any other value returns
                            // early.
                            if (type == 1) {
                                songListFragment = AlbumSongListFragment()
                            } else if (type == 2) {
                                songListFragment = YTHotlistSongListFragment()
                            } else {
                                return
                            }
                            model = album
                        }

                        // Artists and genres have no type check and always get their downloads
                        // fragment.
                        TypeList.ARTIST -> {
                            songListFragment = ArtistSongListFragment()
                            model = intent_.extras?.get(modelValueExtra) as Artist
                        }

                        TypeList.GENRE -> {
                            songListFragment = GenreSongListFragment()
                            model = intent_.extras?.get(modelValueExtra) as Genre
                        }

                        else -> {
                            // Any other list type leaves songListFragment null, so no list is
                            // shown.
                            model = null
                        }
                    }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        finish()

    }
}
