/*
 * Feeds the main ViewPager its tabs from three fragments created once along with the adapter.
 * getCount reports one page or three, depending on the status preference, which is read on every
 * call. The page-change callbacks are attached by the activity but do nothing.
 */
package free.mp3.downloader.pro.ui.main

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.ui.main.soundcloud.SoundCloudSongFragment
import free.mp3.downloader.pro.ui.main.content.ContentPagerFragment
import free.mp3.downloader.pro.ui.main.tabs.LocalContentFragment

import premium.music.player.sd.downloader.R

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state; the
 * other pages stop at started.
 */
class MainPagerAdapter(private val mContext: Context,
                       fm: FragmentManager): FragmentStatePagerAdapter(
  fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT),
  ViewPager.OnPageChangeListener {
  private val youtubeFragment = ContentPagerFragment()
  private val soundCloudFragment = SoundCloudSongFragment()
  private val downloadsFragment =
    LocalContentFragment()
  private val preferences = AppPreferences
    .getInstance(mContext)

  override fun getItem(position: Int): Fragment {
    // Position 0, and any other unmatched index, maps to the downloads fragment. That is the only
    // page shown when the count is 1.
    return when(position) {
      2 -> youtubeFragment
      1 -> soundCloudFragment
      else -> downloadsFragment
    }
  }

  override fun getPageTitle(position: Int): CharSequence? {
    // Titles follow the same position mapping as getItem.
    return when (position) {
      2 -> mContext.getString(R.string.header_youtube)
      1 -> mContext.getString(R.string.header_sc)
      else ->  mContext.getString(R.string.header_downloads)
    }
  }

  override fun getCount(): Int {
    // With the status preference off, only the downloads page is offered.
    return if (!preferences.isStatusOn()) {
      1
    } else {
      3
    }
  }

  override fun onPageScrollStateChanged(state: Int) {

  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
  }

  override fun onPageSelected(position: Int) {

  }
}
