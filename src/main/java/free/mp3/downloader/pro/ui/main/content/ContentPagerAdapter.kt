/*
 * Backs a three-page tab pager with songs at position 0, playlists at 1 and albums at 2, each with
 * a matching title string. The three page fragments are created once with the adapter and handed
 * back by getItem every time, while only the visible page is resumed.
 */
package free.mp3.downloader.pro.ui.main.content

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import free.mp3.downloader.pro.manager.store.AppPreferences
import premium.music.player.sd.downloader.R

class ContentPagerAdapter(
    mContext: Context,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val context: Context = mContext
    private val albumFragment = AlbumListFragment()
    private val songFragment = SongListFragment()
    private val playlistFragment = PlaylistListFragment()
    private val preferences = AppPreferences.getInstance(context)

    /**
     * Any position other than 0 or 1 falls to the album page; with getCount at 3 that can only be
     * position 2.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> songFragment
            1 -> playlistFragment
            else -> albumFragment
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.header_songs)
            1 -> context.getString(R.string.header_playlists)
            else -> context.getString(R.string.header_hotlist)
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
