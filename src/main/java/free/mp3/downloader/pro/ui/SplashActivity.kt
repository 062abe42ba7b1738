/*
 * Shows a splash layout while a background task checks connectivity, then opens the main activity
 * and finishes itself in both cases. onCreate hands SplashWorker to the RxJava io scheduler. When
 * offline, the worker shows a toast and waits one second. When online, it stores the result of
 * CheckHelper.getStatus() in preferences. Every piece of UI work is posted back to the Android
 * main thread.
 */
package free.mp3.downloader.pro.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast

import free.mp3.downloader.pro.helpers.CheckHelper
import free.mp3.downloader.pro.ui.base.BaseActivity
import free.mp3.downloader.pro.ui.main.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import premium.music.player.sd.downloader.R

class SplashActivity : BaseActivity() {

    private inner class SplashWorker : Runnable {

        override fun run() {

            if (!isNetworkAvailable(this@SplashActivity)) {

                // The toast is posted to the main thread because run() executes on an io thread.
                AndroidSchedulers.mainThread().scheduleDirect {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.empty_network),
                        Toast.LENGTH_LONG
                    ).show()

                }

                // Delays navigation by one second so the offline message is seen before the splash
                // closes.
                try {
                    Thread.sleep(1000)
                } catch (ex: InterruptedException) {
                    ex.printStackTrace()
                }

            } else {
                val status = CheckHelper.getStatus()

                val preference = mPreference
                preference.putBoolean2(R.string.pref_key_status, status, preference.statusPrefs)

            }

            AndroidSchedulers.mainThread().scheduleDirect {
                openMainActivity(this@SplashActivity)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.splash)

        // Keeps the status check off the main thread so the splash layout can draw meanwhile.
        Schedulers.io().scheduleDirect(SplashWorker())
    }

    companion object {

        fun isNetworkAvailable(activity: SplashActivity): Boolean {

            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }

        fun openMainActivity(activity: SplashActivity) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

            activity.startActivity(intent)
            // Finishing removes the splash, so pressing back from the main activity does not
            // return here.
            activity.finish()

        }

    }

}
