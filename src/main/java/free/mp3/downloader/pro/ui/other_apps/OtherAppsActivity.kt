/*
 * Shows a list of other apps fetched as JSON from a remote catalog. onCreate applies the theme,
 * sets up the toolbar and gives the list its layout manager, then schedules LoadOtherAppsTask on
 * the io scheduler. That task downloads and parses the catalog and drops the entry whose package
 * name equals this app's. It then posts SetAdapterTask to the main thread, which attaches an
 * OtherAppsAdapter to the RecyclerView. The adapter is set only after loading succeeds, so until
 * then, or after a failure, the list stays empty.
 */
package free.mp3.downloader.pro.ui.other_apps

import android.os.Build
import android.os.Bundle
import android.graphics.PorterDuff
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import free.mp3.downloader.pro.AppResources.ViewIdConstants
import free.mp3.downloader.pro.manager.store.ThemeManager
import free.mp3.downloader.pro.serialize.OtherApp
import free.mp3.downloader.pro.serialize.OtherApps
import free.mp3.downloader.pro.ui.base.BaseActivity
import free.mp3.downloader.pro.utils.AppUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OtherAppsActivity : BaseActivity() {

    /**
     * Runs on an io thread. Any exception from fetching, parsing or the filter loop is printed and
     * leaves the list without an adapter, for example when the catalog has no data field and the
     * !! throws.
     */
    private class LoadOtherAppsTask constructor(private val activity: OtherAppsActivity) : Runnable {

        private class SetAdapterTask constructor(private val list: ArrayList<OtherApp>, private val task: LoadOtherAppsTask, private val apps: OtherApps) : Runnable {

            override fun run() {
                val appListView = task.activity.findViewById<RecyclerView>(ViewIdConstants.appListView)
                appListView.adapter = OtherAppsAdapter(task.activity.applicationContext, list)
            }

        }

        override fun run() {
            var otherApps: OtherApps?
            try {
                otherApps = fetchOtherApps()
                if (otherApps != null) {
                    val list = ArrayList<OtherApp>()
                    for (app in otherApps.data!!) {
                        if (app.packageName != activity.getPackageName()) {
                            list.add(app)
                        }
                    }

                    // The adapter is attached on the main thread
                    AndroidSchedulers.mainThread().scheduleDirect(SetAdapterTask(list, this, otherApps))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    companion object {

        fun fetchOtherApps(): OtherApps? {
            val fetchTextDefault = AppUtils.fetchTextDefault("https://catalog.example/apps.php")
            return Gson().fromJson(fetchTextDefault, OtherApps::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before setContentView inflates the layout, so the inflated views
        // use it.
        ThemeManager.getInstance(applicationContext).applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(premium.music.player.sd.downloader.R.layout.activity_other_apps)

        // Tints the toolbar's navigation icon with the textLight colour; when there is no icon,
        // the ?. skips the tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val toolbar = findViewById<Toolbar>(ViewIdConstants.toolbar)
            val drawable = toolbar.navigationIcon
            drawable?.setColorFilter(ContextCompat.getColor(this, premium.music.player.sd.downloader.R.color.textLight), PorterDuff.Mode.SRC_ATOP)
        }

        findViewById<Toolbar>(ViewIdConstants.toolbar).setNavigationOnClickListener({ v -> finish() })

        val appListView = findViewById<RecyclerView>(ViewIdConstants.appListView)
        appListView.layoutManager = LinearLayoutManager(applicationContext)

        // The list is loaded off the main thread
        Schedulers.io().scheduleDirect(LoadOtherAppsTask(this))
    }

}
