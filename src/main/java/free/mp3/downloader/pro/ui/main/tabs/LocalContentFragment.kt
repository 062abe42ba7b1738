package free.mp3.downloader.pro.ui.main.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import free.mp3.downloader.pro.ui.dialog.CreatePlaylistDialog
import free.mp3.downloader.pro.ui.list.BaseFragment
import premium.music.player.sd.downloader.R

/**
 * [LocalContentFragment] shows the [ViewPager] and Tabs
 * to show the Local content panels like songs and playlists
 * using [MainPagerAdapter] as [contentAdapter]
 *
 * @see ViewPager
 * @see MainPagerAdapter
 */
class LocalContentFragment : BaseFragment() {
    /**
     * store the main pager adapter instance
     */
    private lateinit var contentAdapter: MainPagerAdapter

    /**
     * Creates the pager adapter when the fragment has a context
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // contentAdapter is assigned only when a context exists; otherwise reading the lateinit
        // property in onCreateView throws.
        context?.let {
            // childFragmentManager nests the tab fragments inside this fragment.
            contentAdapter = MainPagerAdapter(it, childFragmentManager)
        }
    }

    /**
     * Called by the system when it's time for the fragment to draw its Ui
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_local_content, container, false)
        val pager = view.findViewById<ViewPager>(R.id.content_pager)
        val contentTabs = view.findViewById<TabLayout>(R.id.content_tabs)
        val fab = view.findViewById<FloatingActionButton>(R.id.fabCreateBtn)
        fab.setOnClickListener { CreatePlaylistDialog().showDialog(childFragmentManager) }
        pager.adapter = contentAdapter
        // The listener fires only on page changes, so the FAB's state before the first page change
        // comes from the layout.
        pager.addOnPageChangeListener(FabPageChangeListener(fab))
        // Called after the adapter is set so the tabs are built from MainPagerAdapter's page
        // titles.
        contentTabs.setupWithViewPager(pager)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * [FabPageChangeListener] shows the FAB only
     * on the playlists page and hides it on the others
     *
     * @see ViewPager.OnPageChangeListener
     * @see MainPagerAdapter
     */
    class FabPageChangeListener(private val button: FloatingActionButton)
        : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float,
                                    positionOffsetPixels: Int){}

        override fun onPageSelected(position: Int) {
            // Index 1 is the playlists tab in MainPagerAdapter.getItem; reordering the tabs means
            // changing this check too.
            if (position == 1) {
                button.show()
            } else {
                button.hide()
            }
        }

    }
}
