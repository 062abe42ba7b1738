/*
 * Shows a list of other apps read from a remote JSON catalog. onCreate sets up the toolbar and a
 * RecyclerView with no adapter. On an io thread it then downloads and parses the catalog with Gson
 * and drops the entry whose packageName matches this app. Finally it posts an OtherAppsAdapter to
 * the main thread.
 */
package free.mp3.downloader.pro.activities

import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.google.gson.Gson
import free.mp3.downloader.pro.Ids
import free.mp3.downloader.pro.adapters.OtherAppsAdapter
import free.mp3.downloader.pro.common.AppComponent
import free.mp3.downloader.pro.serialize.OtherApp
import free.mp3.downloader.pro.serialize.OtherApps
import free.mp3.downloader.pro.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R

class OtherAppsActivity : BaseActivity() {

    companion object {


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppComponent.getInstance(applicationContext).inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_other_apps)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val toolbar = findViewById<Toolbar>(Ids.ViewIds.toolbar)
            // The icon is tinted only on Lollipop and later. The null-safe call skips tinting when
            // no icon is set.
            toolbar.navigationIcon?.setColorFilter(ContextCompat.getColor(this, R.color.textLight), PorterDuff.Mode.SRC_ATOP)
        }
        findViewById<Toolbar>(Ids.ViewIds.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(Ids.ViewIds.appListView).layoutManager = LinearLayoutManager(applicationContext)
        Schedulers.io().scheduleDirect(Runnable {
            try {
                val apps = getApps()
                // A null result leaves the list without an adapter. The filter turns entries A,
                // this app, B into A, B.
                if (apps != null) {
                    val items = ArrayList<OtherApp>()
                    for (item in apps.data) {
                        if (item.packageName != packageName) {
                            items.add(item)
                        }
                    }
                    AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                        findViewById<RecyclerView>(Ids.ViewIds.appListView).adapter = OtherAppsAdapter(applicationContext, items)
                    })
                }
            } catch (ex: Exception) {
                // Network and parse failures are only printed, so the screen stays empty.
                ex.printStackTrace()
            }
        })
    }

    /**
     * Blocks until the download finishes, so it must run off the main thread. Gson returns null
     * when the body holds no JSON object.
     */
    internal fun getApps(): OtherApps? {
        val source = AppUtils.readUrl("https://catalog.example/apps.php")
        return Gson().fromJson(source, OtherApps::class.java)
    }
}
