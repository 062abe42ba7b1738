/*
 * Hosts the main screen: a navigation drawer, a search field with live suggestions, a tabbed pager
 * and a mini player bar. onCreate first makes sure the activity runs with a cleared task, then
 * sets up the views in order: the search view first, then the pager, which republishes the saved
 * query. All search text goes through search(), which stores it in AppPreferences and then pushes
 * the stored value to AppEventBus.searchQueries. While the activity is resumed, two subscriptions
 * show or hide the mini player from CurrentSongRelay and open the storage dialog on request;
 * onPause clears them. Options items send clear or close actions to PlayerService and
 * DownloadService.
 */
package free.mp3.downloader.pro.activities

import android.app.SearchManager
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SimpleCursorAdapter
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import free.mp3.downloader.pro.DownloadService
import free.mp3.downloader.pro.Ids.ViewIds
import free.mp3.downloader.pro.adapters.MainPagerAdapter
import free.mp3.downloader.pro.data.AppPreferences
import free.mp3.downloader.pro.data.AppEventBus
import free.mp3.downloader.pro.dialogs.RateDialogFragment
import free.mp3.downloader.pro.dialogs.StorageSelectDialog
import free.mp3.downloader.pro.dialogs.StoragePermissionDialogFragment
import free.mp3.downloader.pro.search.SuggestionProvider
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.PlayerService
import free.mp3.downloader.pro.player.CurrentSongRelay
import free.mp3.downloader.pro.utils.AppUtils

import premium.music.player.sd.downloader.R

abstract class BaseMainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {
    private lateinit var drawerLayout: DrawerLayout
    lateinit var mPreference: AppPreferences
    private val compositeDisposable = CompositeDisposable()

    private lateinit var pagerAdapter: MainPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPreference = AppPreferences.getInstance(this)
        // The bitwise test gives zero only when neither clear flag is set on the incoming intent.
        // The relaunch intent sets both flags, so an activity that runs this onCreate with that
        // intent skips the relaunch.
        if (intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0) {
            // Relaunch through MainActivity with a cleared task unless already started that way
            val mainActivity = Intent(applicationContext, MainActivity::class.java)
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(mainActivity)
            finish()
            return
        }

        setContentView(R.layout.activity_main)

        // drawerLayout is lateinit, so onBackPressed and onNavigationItemSelected depend on this
        // assignment having run.
        drawerLayout = findViewById(ViewIds.mainDrawer)

        AppUtils.showSearchFilterDialog(this, supportFragmentManager)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        val toggle = ActionBarDrawerToggle(this, drawerLayout, findViewById<Toolbar>(ViewIds.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(R.id.nav_view)

        navigationView.setNavigationItemSelectedListener(this)

        if (!AppUtils.isEqualizerAvailable(this@BaseMainActivity)) {
            navigationView.menu.removeItem(R.id.nav_equalizer)
        }

        // Order matters here: mPreference is set above, and both calls read the saved query. A
        // non-empty saved query is submitted by createSearchView and published again by
        // initAdapter.
        createSearchView()
        initAdapter()

        val miniPlayerContainer = findViewById<FrameLayout>(ViewIds.miniPlayer)
        miniPlayerContainer.setOnClickListener {
            startActivity(Intent(this, NowPlayingActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()

        // The subscriptions are made in onResume and cleared in onPause, so the views are updated
        // only while the activity is in the foreground.
        compositeDisposable.addAll(CurrentSongRelay.relay()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Song> {
                    // Any song that fails isValidSong, such as an empty current song, hides the
                    // bar and removes it from layout.
                    if (AppUtils.isValidSong(it)) {
                        findViewById<FrameLayout>(ViewIds.miniPlayer).visibility = FrameLayout.VISIBLE
                    } else {
                        findViewById<FrameLayout>(ViewIds.miniPlayer).visibility = FrameLayout.GONE
                    }

                }, Consumer<Throwable> { it.printStackTrace() }),

                AppEventBus.storageDialogRequests()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<Boolean> { if (it) StorageSelectDialog().setMessage(getString(R.string.text_select_storage_dialog)).showDialog(supportFragmentManager) },
                                Consumer<Throwable> { it.printStackTrace() })
        )
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes the current subscriptions but keeps the container usable. dispose()
        // would make the next onResume's addAll dispose the new subscriptions at once.
        compositeDisposable.clear()
    }

    override fun onBackPressed() {
        // Back closes an open drawer first; only a second press reaches the default back handling.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    private fun createSearchView() {
        findViewById<SearchView>(ViewIds.searchView).setIconifiedByDefault(false)
        findViewById<SearchView>(ViewIds.searchView).isFocusableInTouchMode = true
        findViewById<SearchView>(ViewIds.searchView).isFocusable = false
        findViewById<SearchView>(ViewIds.searchView).queryHint = getString(R.string.header_search)
        findViewById<SearchView>(ViewIds.searchView).setOnQueryTextListener(this)

        // setQuery with submit set to true goes through onQueryTextSubmit, so the restored query
        // is also stored and published.
        if (mPreference.getSearchQuery().isNotEmpty()) {
            findViewById<SearchView>(ViewIds.searchView).setQuery(mPreference.getSearchQuery(), true)
        }

        // The adapter starts with no cursor; it maps the suggestion text column to the row's text
        // view. Cursors come from onQueryTextChange and carry the _id column that CursorAdapter
        // requires.
        findViewById<SearchView>(ViewIds.searchView).suggestionsAdapter = SimpleCursorAdapter(this, R.layout.autocomplete_list, null, arrayOf(SearchManager.SUGGEST_COLUMN_TEXT_1), intArrayOf(R.id.autocomplete_text), 2)
        findViewById<SearchView>(ViewIds.searchView).setOnSuggestionListener(object : SearchView.OnSuggestionListener {
            // Returning true consumes the selection, so moving through suggestions does not
            // rewrite the query field.
            override fun onSuggestionSelect(position: Int): Boolean {
                return true
            }

            override fun onSuggestionClick(position: Int): Boolean {
                // CursorAdapter.getItem moves the cursor to the given row, so the text read next
                // belongs to the clicked suggestion, and it is then submitted as the query.
                val cursor = findViewById<SearchView>(ViewIds.searchView).suggestionsAdapter.getItem(position) as Cursor
                val txt = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1))
                findViewById<SearchView>(ViewIds.searchView).setQuery(txt, true)
                return true
            }
        })

        findViewById<SearchView>(ViewIds.searchView).setOnCloseListener(object : SearchView.OnCloseListener {
            // Closing publishes an empty query. Returning true means SearchView skips its default
            // close handling.
            override fun onClose(): Boolean {
                search("")
                return true
            }

        })
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        search(query)
        return true
    }


    override fun onQueryTextChange(newText: String): Boolean {
        // Suggestions are fetched only for two or more characters. The lookup and cursor build run
        // on the io scheduler; only changeCursor goes back to the main looper, and only while the
        // text is still the one looked up, so a late lookup for older text is dropped.
        if (newText.length > 1) {
            Schedulers.io().scheduleDirect(Runnable {
                val suggest = SuggestionProvider.getSuggestions(newText)
                val matrixCursor = MatrixCursor(sAutocompleteColNames)
                for (i in 0 until suggest.size) {
                    // Each row is the index as _id plus the suggestion text; for suggestions "ab"
                    // and "abc" this gives rows (0, "ab") and (1, "abc").
                    val array = arrayOf(i, suggest[i])
                    matrixCursor.addRow(array)
                }
                AndroidSchedulers.from(Looper.getMainLooper()).scheduleDirect(Runnable {
                    val searchView = findViewById<SearchView>(ViewIds.searchView)
                    if (searchView.query.toString() == newText) searchView.suggestionsAdapter.changeCursor(matrixCursor)
                })
            })

            return true
        }

        try {
            // With zero or one character, suggestions are dropped. Only empty text also resets the
            // search, so a single character keeps the current results.
            findViewById<SearchView>(ViewIds.searchView).suggestionsAdapter.changeCursor(null)
            if (newText.isEmpty()) search("")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }

    private fun search(query: String) {
        // The work is posted to the UI thread, so search is safe to call from any thread. The
        // event carries the value read back from preferences after the store.
        runOnUiThread {
            mPreference.setSearchQuery(query)
            findViewById<SearchView>(ViewIds.searchView).clearFocus()
            AppEventBus.searchQueries()
                    .accept(mPreference.getSearchQuery())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Clear sends a clear action to both services and stays in the app.
            R.id.menu_clear_notifications -> {
                val playerIntent = Intent(this, PlayerService::class.java)
                playerIntent.action = "premium.music.player.sd.downloader.action.clear"
                startService(playerIntent)
                val downloaderIntent = Intent(this, DownloadService::class.java)
                downloaderIntent.action = "premium.music.player.sd.downloader.service.action.clear"
                startService(downloaderIntent)
            }
            // Restart sends close actions to both services before AppUtils.restartApp runs.
            R.id.menu_restart -> {
                val playerIntent = Intent(this, PlayerService::class.java)
                playerIntent.action = "premium.music.player.sd.downloader.action.close"
                startService(playerIntent)
                val downloaderIntent = Intent(this, DownloadService::class.java)
                downloaderIntent.action = "premium.music.player.sd.downloader.service.action.close"
                startService(downloaderIntent)
                AppUtils.restartApp(this, 200)
            }
            else -> {
            }
        }
        // Every item, handled or not, ends in the superclass call, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_equalizer -> {
                // This item exists only when the equalizer check in onCreate kept it in the menu.
                startActivityForResult(AppUtils.equalizerIntent(), 777)
            }
            R.id.nav_manage -> {
                val settingsIntent = Intent(this, SettingsActivity::class.java)
                // Settings and About are launched with the same cleared-task flags that onCreate
                // checks for.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(settingsIntent)

            }
            R.id.nav_share -> {
                share()
            }
            R.id.nav_rate -> {
                RateDialogFragment().show(supportFragmentManager, RateDialogFragment::class.java.simpleName)
            }
            R.id.nav_about -> {
                val about = Intent(this, About::class.java)
                about.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                about.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(about)
            }
        }

        // The drawer is closed after any item, including ids not matched above.
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    private fun share() {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            // The body is the share description, then the store listing address built from this
            // packageName, then two newlines.
            val shareBody = getString(R.string.share_desc) + Uri.parse("https://play.google.com/store/apps/details?id=" + packageName).toString() + "\n\n"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            // Any exception, for example when no app can handle the chooser, is only printed.
            startActivity(Intent.createChooser(sharingIntent, "choose one"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initAdapter() {
        // The adapter also listens for page changes, and the saved page is restored before the
        // tabs are bound to the pager.
        pagerAdapter = MainPagerAdapter(applicationContext, supportFragmentManager)
        findViewById<ViewPager>(ViewIds.pager).adapter = pagerAdapter
        findViewById<ViewPager>(ViewIds.pager).addOnPageChangeListener(pagerAdapter)
        findViewById<ViewPager>(ViewIds.pager).currentItem = mPreference.getCurrentPage()
        findViewById<TabLayout>(ViewIds.mainTabs).setupWithViewPager(findViewById<ViewPager>(ViewIds.pager))
        // The saved query is published again once the pager exists.
        search(mPreference.getSearchQuery())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only this request code with a non-empty result is handled, so a cancelled request with
        // empty results is ignored. Only the first permission's result is checked.
        if (requestCode == 123 && grantResults.isNotEmpty()) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // If the permission is denied, the explanation dialog is shown; if it is granted,
                // true is published so subscribers can continue.
                StoragePermissionDialogFragment().showDialog(supportFragmentManager)
            } else {
                AppEventBus.storagePermissionGranted().accept(true)
            }
        }
    }

    companion object {
        /**
         * The column order must match the rows built in onQueryTextChange: _id first, then the
         * suggestion text.
         */
        val sAutocompleteColNames = arrayOf("_id", SearchManager.SUGGEST_COLUMN_TEXT_1)
    }
}
