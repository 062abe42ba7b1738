/*
 * Hosts the content pager. onCreate builds the ContentPagerAdapter over the child fragment
 * manager, so the pages live inside this fragment. onCreateView then inflates the layout, attaches
 * that adapter to the ViewPager and links the TabLayout to it, so the tabs take their titles from
 * the adapter.
 */
package free.mp3.downloader.pro.ui.main.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import free.mp3.downloader.pro.ui.list.BaseFragment
import premium.music.player.sd.downloader.R

class ContentPagerFragment : BaseFragment() {

    /**
     * Set only in onCreate, and only when a context is attached; onCreateView reads it, so it must
     * run after that assignment.
     */
    lateinit var contentAdapter: ContentPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = context
        if (context != null) {
            contentAdapter = ContentPagerAdapter(context, childFragmentManager)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_pager_content, container, false)
        val pager = root.findViewById<ViewPager>(R.id.content_pager)
        val layout = root.findViewById<TabLayout>(R.id.content_tabs)

        pager.adapter = contentAdapter
        layout.setupWithViewPager(pager)

        return root
    }
}
