/*
 * Common parent activity that enables vector drawables from resources and keeps AppEventBus active
 * only while the activity is resumed.
 */
package free.mp3.downloader.pro.activities

import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import free.mp3.downloader.pro.helpers.AppEventBus

abstract class BaseActivity : AppCompatActivity() {

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onResume() {
        super.onResume()

        AppEventBus.setActive(true)
    }

    override fun onPause() {
        // The bus is switched off before super.onPause, mirroring onResume, where it is switched
        // on after super.onResume.
        AppEventBus.setActive(false)

        super.onPause()
    }
}
