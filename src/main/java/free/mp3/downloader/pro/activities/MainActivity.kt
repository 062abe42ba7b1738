/*
 * Runs the main screen's startup and resume checks using values in mPreference. onCreate injects
 * dependencies, updates the rate counter, fetches a server message off the main thread, re-takes
 * access to a saved storage URI and may show a what's-new dialog. onResume starts PlayerService
 * and shows the rate dialog that checkRate flagged. onActivityResult stores a newly picked folder
 * URI.
 */
package free.mp3.downloader.pro.activities

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import free.mp3.downloader.pro.common.AppComponent
import free.mp3.downloader.pro.dialogs.MessageDialog
import free.mp3.downloader.pro.dialogs.RateDialog
import free.mp3.downloader.pro.repository.MessageRepository
import free.mp3.downloader.pro.player.PlayerService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R
import timber.log.Timber

class MainActivity : BaseMainActivity() {

    /**
     * Set by checkRate in onCreate and used once in onResume, so the dialog opens only after the
     * activity is visible.
     */
    private var showRate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so mPreference is set before any code below reads it.
        AppComponent.getInstance(applicationContext).inject(this)
        super.onCreate(savedInstanceState)
        checkRate()
        checkMsg()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mPreference.getStorageUri().isNotEmpty()) {
                // Any failure to re-take the grant is swallowed, so startup still reaches
                // checkUpdate.
                try {
                    val contentResolver = contentResolver
                    contentResolver?.takePersistableUriPermission(Uri.parse(mPreference.getStorageUri()), FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION)
                } catch (ex: Exception) {
                }
            }
        }
        checkUpdate()
    }

    override fun onStart() {
        super.onStart()
        showAd()
    }

    private fun checkRate() {
        val count = mPreference.getRateCount()
        // Rated users never get the dialog, though their count still rises. Otherwise, counts 0 to
        // 3 just increase; at 4 the count resets to 0 and the dialog is flagged, so it comes back
        // every fifth launch.
        if (!mPreference.isRated() && count > 3) {
            mPreference.setRateCount(0)
            showRate = true
        } else {
            mPreference.setRateCount(count + 1)
        }
    }

    // Loads the message in the background and shows it on the main thread.
    private fun checkMsg() {
        Schedulers.io().scheduleDirect(Runnable {
            val message = MessageRepository.getMessage()
            // A null message, or null or empty text, shows nothing. A missing URL becomes an empty
            // string, and a missing cancelable value becomes the string true.
            if (message != null && message.txt != null && message.txt.isNotEmpty()) {
                AndroidSchedulers.from(Looper.getMainLooper()).scheduleDirect(Runnable {
                    MessageDialog.Builder(this)
                            .setUrl(message.url ?: "")
                            .setText(message.txt)
                            .setCancelable(message.cancelable ?: "true")
                            .show()
                })
            }
        })
    }

    private fun checkUpdate() {
        val code = mPreference.getVersionCode()
        // A stored 0 is raised to 2 with no dialog. A stored 1 is raised to 2 and shows the
        // dialog. A value of 2 or more does nothing, so the dialog appears at most once.
        if (code < 2) {
            mPreference.setVersionCode(2)
            if (code > 0) {
                AlertDialog.Builder(this)
                        .setTitle(getString(R.string.title_whats_new, "1.2"))
                        .setMessage(R.string.text_whats_new)
                        .setPositiveButton(R.string.ok, null)
                        .show()
            }
        }
    }

    private fun showAd() {
        if (mPreference.shouldShowAd()) {
            mPreference.setShowAd(false)
            mPreference.setAdLoaded(false)
        }
    }

    override fun onResume() {
        super.onResume()
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        val intent = Intent(this, PlayerService::class.java)
        intent.action = "premium.music.player.sd.downloader.action.bind"
        // ContextCompat calls startForegroundService on Android 8 and later and startService below
        // that.
        ContextCompat.startForegroundService(this, intent)

        if (showRate) {
            showRate = false
            RateDialog().show(supportFragmentManager)
        }
    }

    // Stores the picked folder URI and keeps access to it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        runOnUiThread {
            // Only request code 144 with RESULT_OK is handled. A missing intent or data URI is
            // ignored.
            if (requestCode == 144 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        Timber.d("uri : $uri")
                        mPreference.setStorageUri(uri.toString())
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            val contentResolver = contentResolver
                            contentResolver?.takePersistableUriPermission(uri, FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION)
                        }
                    }
                }
            }
        }
    }

}
