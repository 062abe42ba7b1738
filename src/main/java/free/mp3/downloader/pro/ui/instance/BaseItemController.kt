/*
 * Base for the per-type row controllers: subclasses resolve art through getArt, and injectIcon
 * runs that on the Default dispatcher while blocking the caller until the result is ready.
 * BaseListFragment sets type and fragmentManager in onCreateView and clears fragmentManager when
 * its view is destroyed.
 */
package free.mp3.downloader.pro.ui.instance

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.serialize.TypeInstance
import free.mp3.downloader.pro.ui.listing.BaseViewModel
import free.mp3.downloader.pro.ui.single_list.ListActivity
import free.mp3.downloader.pro.utils.MusicArtUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

abstract class BaseItemController<T : Model>(val preference: AppPreferences) : BaseViewModel() {

    var fragmentManager: FragmentManager? = null

    var type: TypeInstance = TypeInstance.SEARCH_SONG

    // Blocks until the art is resolved; returns it only when it may be loaded, else an empty string.
    fun injectIcon(item: T): String = runBlocking {
        withContext(Dispatchers.Default) {
            val art = getArt(item)
            // An empty string means no art should be shown, either because none was found or
            // because the preferences rule it out.
            if (MusicArtUtils.shouldLoadArt(preference, art)) art else ""
        }
    }

    abstract fun getArt(item: T): String

    open fun openList(bundle: Bundle) {
        val intent = Intent(preference.mContext, ListActivity::class.java)
        // The flag lets startActivity work from preference.mContext even when that context is not
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        preference.mContext.startActivity(intent)
    }
}
