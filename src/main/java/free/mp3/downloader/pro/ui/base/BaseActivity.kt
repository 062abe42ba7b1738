/*
 * Common base for the app's activities. It injects AppPreferences through Koin and handles the
 * result of the storage folder picker. The result is used only when it carries
 * GeneralPreferenceFragment.SAF_STORAGE_REQUEST_CODE, RESULT_OK and a non-null tree URI. In that
 * case the URI string becomes the default save path, and on KitKat or later, read and write access
 * to it is persisted.
 */
package free.mp3.downloader.pro.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Build

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.ui.settings.GeneralPreferenceFragment

import org.koin.android.ext.android.inject

import timber.log.Timber

/**
 * Base Activity that stores the folder picked for request code 144 as the save path
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Koin resolves this lazily on first access rather than at construction.
     */
    val mPreference: AppPreferences by inject()

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Timber.d("onActivityResult : $requestCode $resultCode $data")

        if (requestCode == GeneralPreferenceFragment.SAF_STORAGE_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    val treeUri = data.data

                    if (treeUri != null) {
                        Timber.d("uri : $treeUri")

                        mPreference.setDefaultSavePath(treeUri.toString())

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                            val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION

                            // Persisting the grant keeps access to the chosen folder after the app
                            // restarts; without it the stored URI would stop working.
                            contentResolver?.takePersistableUriPermission(treeUri, takeFlags)
                        }

                    }

                }


            }

        }


    }

}
