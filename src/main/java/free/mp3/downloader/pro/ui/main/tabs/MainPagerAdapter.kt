package free.mp3.downloader.pro.ui.main.tabs

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import free.mp3.downloader.pro.manager.store.AppPreferences
import premium.music.player.sd.downloader.R

/**
 * Pager adapter holding the songs, playlists, albums,
 * artists and genres tabs of [LocalContentFragment]
 */
class MainPagerAdapter(mContext: Context, fm: FragmentManager)
    : FragmentStatePagerAdapter(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * store Context instance
     */
    private val context = mContext
    /** local fragment Instance */
    private val songsTab = SongFragment()
    /**
     * All tabs are created once with the adapter, so getItem always returns these same instances.
     */
    private val playlistsTab = PlaylistFragment()
    private val albumsTab = AlbumFragment()
    private val artistsTab = ArtistFragment()
    private val genresTab = GenreFragment()
    /**
     * store the Preferences instance
     */
    private val preferences = AppPreferences.getInstance(context)

    /**
     * get the tab fragment for the specified position
     */
    override fun getItem(position: Int): Fragment {
        // Position order must stay in step with getPageTitle, getCount and the playlists check in
        // FabPageChangeListener; any position above 3 yields the genres tab.
        return when (position) {
            0 -> songsTab
            1 -> playlistsTab
            2 -> albumsTab
            3 -> artistsTab
            else -> genresTab
        }
    }

    /**
     * get the page title for the specified position
     * from the [context] instance
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.header_songs)
            1 -> context.getString(R.string.header_playlists)
            2 -> context.getString(R.string.header_albums)
            3 -> context.getString(R.string.header_artists)
            else -> context.getString(R.string.header_genre)
        }
    }

    /**
     * get number of the pages in the pager
     */
    override fun getCount(): Int {
        // Five pages, one for each branch in getItem and getPageTitle.
        return 5
    }
}
