/*
 * Runs the main screen: a navigation drawer, a search box with typed suggestions, a tabbed pager
 * and a mini player bar. The search text is restored from preferences on create. Every search
 * writes the query back to preferences and publishes it on StatusSubjects' string subject, which
 * is how other screens receive it. Player and storage events flow the other way, through
 * subscriptions made in onResume and cleared in onPause. Drawer and options menu items start
 * services, activities or dialogs.
 */
package free.mp3.downloader.pro.ui.main

import android.Manifest
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.BaseColumns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.cursoradapter.widget.CursorAdapter
import androidx.cursoradapter.widget.SimpleCursorAdapter
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout

import free.mp3.downloader.pro.AppResources
import free.mp3.downloader.pro.helpers.AutoCompleteHelper
import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.player.PlayerService
import free.mp3.downloader.pro.ui.about.About
import free.mp3.downloader.pro.ui.base.BaseActivity
import free.mp3.downloader.pro.ui.dialog.FindSdDialog
import free.mp3.downloader.pro.ui.dialog.PermissionDialog
import free.mp3.downloader.pro.ui.dialog.RateDialog
import free.mp3.downloader.pro.ui.now_playing.NowPlayingActivity
import free.mp3.downloader.pro.ui.settings.SettingsActivity
import free.mp3.downloader.pro.utils.AppUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.get

import premium.music.player.sd.downloader.R

abstract class MainActivityBase: BaseActivity(),
  SearchView.OnQueryTextListener, NavigationView.OnNavigationItemSelectedListener {
  /**
   * Assigned in onCreate only after the relaunch check, and then kept for the activity's life.
   */
  private lateinit var pagerAdapter: MainPagerAdapter
  /**
   * Also set only after the relaunch check; onBackPressed and onNavigationItemSelected both read
   * it.
   */
  private lateinit var drawerLayout: DrawerLayout
  /**
   * Resolved from Koin on first use. It supplies the audio session id for the equalizer and the
   * song subject that drives the mini player.
   */
  private val playerController by lazy {get<PlaybackController>()}

  companion object {
    /**
     * CursorAdapter needs an _id column, and the suggestions adapter maps SUGGEST_COLUMN_TEXT_1 to
     * the autocomplete_text view.
     */
    private val suggestColumns = arrayOf(BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1)
  }

  /**
   * Filled in onResume and cleared in onPause. clear rather than dispose keeps the container
   * usable for the next resume.
   */
  private val subscriptions = CompositeDisposable()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // relaunch with a cleared task unless the activity was already started that way
    if (intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0) {

      // initiate activity based on flag
      val intent = Intent(applicationContext, MainActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
      }
      // The current instance finishes and returns before any layout is set up. The new instance
      // carries both flags, so it passes the check.
      startActivity(intent)
      finish()
      return
    }

    setContentView(R.layout.activity_main)
    drawerLayout = findViewById(AppResources.ViewIdConstants.mainDrawer)
    val fragmentManager = supportFragmentManager
    // Runtime permissions exist only from API 23. The dialog appears when either storage
    // permission is missing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        PermissionDialog().showDialog(fragmentManager)
      }
    }
    setSupportActionBar(findViewById(AppResources.ViewIdConstants.toolbar))
    val toggle = ActionBarDrawerToggle(this, drawerLayout,
      findViewById(AppResources.ViewIdConstants.toolbar), R.string.navigation_drawer_open,
      R.string.navigation_drawer_close)
    drawerLayout.addDrawerListener(toggle)
    toggle.syncState()
    val navigationView: NavigationView = findViewById(R.id.nav_view)
    navigationView.setNavigationItemSelectedListener(this)

    val sessionId = playerController.audioSessionId
    val effectIntent = AppUtils.audioEffectIntent(sessionId)
    // The equalizer entry stays in the drawer only when some activity can handle the audio effect
    // intent for the player's session.
    if (packageManager.resolveActivity(effectIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
      navigationView.menu.removeItem(R.id.nav_equalizer)
    }

    val searchView = findViewById<androidx.appcompat.widget.SearchView>(AppResources.ViewIdConstants.searchView)
    searchView.setIconifiedByDefault(false)
    searchView.isFocusableInTouchMode = true
    searchView.isFocusable = false
    searchView.queryHint = getString(R.string.header_search)
    searchView.setOnQueryTextListener(this)
    val query = mPreference.getSearchQuery()
    if (query.isNotEmpty()) {
      // With submit true, the restored text passes through onQueryTextChange and onQueryTextSubmit
      // just as typed text would.
      searchView.setQuery(query, true)
    }

    // The adapter starts with no cursor. onQueryTextChange later swaps cursors in with
    // changeCursor, which closes the previous one.
    searchView.suggestionsAdapter =
      SimpleCursorAdapter(this, R.layout.autocomplete_list, null,
        arrayOf(SearchManager.SUGGEST_COLUMN_TEXT_1),
        intArrayOf(R.id.autocomplete_text), CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER)
    searchView.setOnSuggestionListener(SuggestionClickListener())
    searchView.setOnCloseListener(SearchCloseListener())

    pagerAdapter = MainPagerAdapter(applicationContext, fragmentManager)
    val pager = findViewById<ViewPager>(AppResources.ViewIdConstants.pager)
    pager.adapter = pagerAdapter
    pager.addOnPageChangeListener(pagerAdapter)
    // The stored default page is a string parsed with toInt. ViewPager clamps the index, so "2"
    // with only one page (status off) lands on page 0.
    pager.currentItem = mPreference.getString(R.string.pref_key_default_page, "0",
      mPreference.defaultPrefs).toInt()
    findViewById<TabLayout>(AppResources.ViewIdConstants.mainTabs).setupWithViewPager(
      pager)

    // Publishes the stored query on every create, including an empty one, which setQuery above
    // skips.
    search(mPreference.getSearchQuery())

    findViewById<FrameLayout>(AppResources.ViewIdConstants.miniPlayer).setOnClickListener {
      startActivity(Intent(this, NowPlayingActivity::class.java))
    }
  }


  override fun onResume() {
    super.onResume()
    val songSubscription = playerController.songSubject
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        // Any nonzero song id shows the mini player; id 0 hides it.
        if (it.id != 0L) {
          findViewById<FrameLayout>(AppResources.ViewIdConstants.miniPlayer).visibility = View.VISIBLE
        } else {
          findViewById<FrameLayout>(AppResources.ViewIdConstants.miniPlayer).visibility = View.GONE
        }
      }, Throwable::printStackTrace)

    val storageSubscription = StatusSubjects.getStatusSubject()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        // Only a true status opens the storage picker dialog; false is ignored.
        if (it) {
          FindSdDialog()
            .setDescription(getString(R.string.text_select_storage_dialog))
            .showDialog(supportFragmentManager)
        }
      }, Throwable::printStackTrace)

    subscriptions.addAll(songSubscription, storageSubscription)
  }

  override fun onPause() {
    super.onPause()
    // Disposes both subscriptions, so no view or dialog is touched while paused. onResume
    // subscribes again.
    subscriptions.clear()
  }

  override fun onBackPressed() {
    // Back closes an open drawer first and leaves the activity only when the drawer is already
    // closed.
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START)
    } else super.onBackPressed()
  }


  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.main, menu)
    return true
  }

  override fun onQueryTextSubmit(query: String): Boolean {
    search(query)
    return true
  }

  override fun onQueryTextChange(newText: String): Boolean {
    val size = newText.length
    // Suggestions are fetched only from two characters on, off the main thread. The cursor is
    // built there and handed to the main thread, because the adapter and view are touched only on
    // the UI thread. A late lookup for older text is dropped there.
    if (size > 1) {
      Schedulers.io().scheduleDirect {
        val suggestions = AutoCompleteHelper.getAutoComplete(newText)
        // Row ids are the list indices, starting at 0, and text goes in the second column.
        val cursor = MatrixCursor(suggestColumns)
        for (i in suggestions.indices) {
          cursor.addRow(arrayOf<Any>(i, suggestions[i]))
        }
        AndroidSchedulers.from(Looper.getMainLooper()).scheduleDirect {
          val searchView = findViewById<SearchView>(AppResources.ViewIdConstants.searchView)
          if (searchView.query.toString() == newText) searchView.suggestionsAdapter.changeCursor(cursor)
        }
      }
    } else {
      // One or zero characters clear the suggestion list. Only fully empty text also resets the
      // search, so "a" clears suggestions but keeps the last search, and "" publishes an empty
      // query.
      try {
        findViewById<SearchView>(AppResources.ViewIdConstants.searchView)
          .suggestionsAdapter.changeCursor(null)
        if (size == 0) search( "")
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    return true
  }

  private fun search(query: String) {
    // Stores the query first, then publishes the value read back through getSearchQuery rather
    // than the argument. Clearing focus closes the keyboard and the suggestions.
    runOnUiThread {
      mPreference.putString2(R.string.get_search, query, mPreference.otherPrefs)
      findViewById<SearchView>(AppResources.ViewIdConstants.searchView).clearFocus()
      StatusSubjects.getStringSubject().onNext(mPreference.getSearchQuery())
    }
  }


  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // Both items send an action to PlayerService. The restart item then calls
      // AppUtils.restartApp. Every item falls through to the superclass result.
      R.id.menu_clear_notifications -> {
        val intent = Intent(this, PlayerService::class.java)
        intent.action = PlayerService.ACTION_CLEAR
        startService(intent)
        startService(intent)
      } R.id.menu_restart -> {
        val intent = Intent(this, PlayerService::class.java)
        intent.action = PlayerService.ACTION_CLOSE
        startService(intent)
        startService(intent)
        AppUtils.restartApp(this)
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onNavigationItemSelected(item: MenuItem): Boolean {
    // Handle navigation view item clicks here.
    when (item.itemId) {
      R.id.nav_equalizer -> {
        // Uses the same session id that onCreate checked when deciding whether to keep this menu
        // item.
        startActivityForResult(AppUtils.audioEffectIntent(playerController.audioSessionId), 777)
      }
      R.id.nav_manage -> {
        val intent = Intent(this, SettingsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
      }
      R.id.nav_premium -> {
        // Tries the market: scheme first and falls back to the web store URL when no app handles
        // it.
        try {
          startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=")))
        } catch (e: ActivityNotFoundException) {
          startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=")))
        }
      } R.id.nav_share -> try {
        // The shared text is share_desc, followed by the store link for this package and two
        // newlines. Any failure is only logged.
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
          type = "text/plain"
          putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
          putExtra(Intent.EXTRA_TEXT, getString(R.string.share_desc) + Uri.parse(
            "https://play.google.com/store/apps/details?id=$packageName").toString() + "\n\n")
        }
        startActivity(Intent.createChooser(shareIntent, "choose one"))
      } catch(e: Exception) {
        e.printStackTrace()
      }
      R.id.nav_about -> {
        val intent = Intent(this, About::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
      } R.id.nav_rate -> {
        RateDialog().show(supportFragmentManager, RateDialog::class.java.simpleName)
      }
    }
    // Runs after every item, including unknown ids. Returning true marks the item as selected.
    drawerLayout.closeDrawer(GravityCompat.START)
    return true
  }

 override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    // Only request code 123 with a non-empty result is handled, and only the first result is
    // checked. A grant emits true on the rated subject; a denial shows the permission dialog
    // again.
    if (requestCode == 123 && grantResults.isNotEmpty()) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        StatusSubjects.getRatedSubject().onNext(true)
      } else {
        PermissionDialog().showDialog(supportFragmentManager)
      }
    }
  }

  /**
   * A click reads the tapped row's SUGGEST_COLUMN_TEXT_1 value and submits it, so it goes through
   * the same search path as typed text. Returning true from onSuggestionSelect stops SearchView
   * from rewriting the query when a suggestion is highlighted.
   */
  inner class SuggestionClickListener : SearchView.OnSuggestionListener {
    override fun onSuggestionClick(position: Int): Boolean {
      val cursor = findViewById<SearchView>(AppResources.ViewIdConstants.searchView)
        .suggestionsAdapter.getItem(position) as Cursor

      val selection = cursor
        .getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1))
      findViewById<SearchView>(AppResources.ViewIdConstants.searchView).setQuery(selection, true)
      return true
    }

    override fun onSuggestionSelect(position: Int): Boolean {
      return true
    }
  }

  inner class SearchCloseListener: SearchView.OnCloseListener {
    /**
     * Closing the search box resets the published search to an empty query.
     */
    override fun onClose(): Boolean {
      search("")
      return true
    }

  }
}
