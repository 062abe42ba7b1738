/*
 * Hosts one song-list fragment, chosen from the model passed in the intent extra named by tag.
 * onCreate sets up the toolbar and reads the extra. It picks a fragment by the model's class and,
 * for Playlist and Queue, also by its type code. It then stores the model id in the fragment's
 * arguments, adds the fragment on first creation and sets the toolbar title. A back press does the
 * usual handling and then finishes the activity.
 */
package free.mp3.downloader.pro.activities

import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import free.mp3.downloader.pro.helpers.AppComponent
import free.mp3.downloader.pro.fragments.AlbumFragment
import free.mp3.downloader.pro.fragments.ArtistFragment
import free.mp3.downloader.pro.fragments.GenreFragment
import free.mp3.downloader.pro.fragments.ListFragment
import free.mp3.downloader.pro.fragments.PlaylistFragment
import free.mp3.downloader.pro.fragments.QueueFragment2
import free.mp3.downloader.pro.fragments.SmartPlaylistFragment
import free.mp3.downloader.pro.model.Album
import free.mp3.downloader.pro.model.Artist
import free.mp3.downloader.pro.model.Genre
import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.model.Playlist
import free.mp3.downloader.pro.model.Queue
import free.mp3.downloader.pro.model.Song
import kotlinx.android.synthetic.main.activity_list.*
import premium.music.player.sd.downloader.R

abstract class BaseListActivity<A: Model>(private val tag: String) : BaseActivity() {

    /**
     * Set only when the extra holds a supported model; on every other path it stays uninitialized,
     * and reading it then throws.
     */
    lateinit var fragment: ListFragment<Song>

    override fun onCreate(savedInstanceState: Bundle?) {

        AppComponent[applicationContext].inject(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_list)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.navigationIcon?.setColorFilter(ContextCompat.getColor(this, R.color.textLight), PorterDuff.Mode.SRC_ATOP)
        }

        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Without the extra, the screen stays empty and only the toolbar works.
        if (intent == null || !intent.hasExtra(tag)) {
            return
        }

        val model = intent.extras?.get(tag)

        if (model is Model) {
            // Example: a Playlist with type 2 gets SmartPlaylistFragment. A Queue with any type
            // other than 2 returns early, leaving no fragment and the default title.
            when (model) {
                is Playlist ->
                    fragment = when (model.type) {
                        1 -> PlaylistFragment()
                        2 -> SmartPlaylistFragment()
                        else -> return
                    }
                is Album -> fragment = AlbumFragment()
                is Artist -> fragment = ArtistFragment()
                is Genre -> fragment = GenreFragment()
                is Queue -> fragment = when (model.type) {
                    2 -> QueueFragment2()
                    else -> return
                }
                else -> return
            }

            fragment.args().id = model.id

            // The tag is suffixed with the back-stack count, so the first fragment is
            // "list_fragment_songs0" and later ones differ. After a recreation the restored
            // fragment is already there, so none is added.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                        .add(listFragment.id, fragment, "list_fragment_songs" + supportFragmentManager.backStackEntryCount)
                        .addToBackStack(null)
                        .commit()
            }

            // Runs on every onCreate, so the title is set again after a recreation as well.
            toolbar.title = model.title
        }
    }

    /**
     * Calling finish after super means a back press always closes the whole activity, even when
     * super only pops the fragment back stack.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        finish()
    }
}
