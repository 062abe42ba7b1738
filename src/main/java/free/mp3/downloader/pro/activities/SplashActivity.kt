/*
 * Checks connectivity and a remote enabled status before moving to MainActivity. onCreate loads
 * preferences and runs checkToken. checkStatus then works on an io thread and, online or not, ends
 * by calling goMain on the main thread.
 */
package free.mp3.downloader.pro.activities

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast
import free.mp3.downloader.pro.common.AppPreferences
import free.mp3.downloader.pro.repository.MessageRepository
import free.mp3.downloader.pro.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R

class SplashActivity : BaseActivity() {

    lateinit var mPreference: AppPreferences

        /**
         * The device counts as online only when an active network exists and is connected.
         */
        internal val isOnline: Boolean
            get() {
                val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                var netInfo = cm.activeNetworkInfo
                return if (netInfo != null && netInfo.isConnected) {
                    true
                } else false

            }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            mPreference = AppPreferences.getInstance(applicationContext)
            checkToken()
            checkStatus()
        }

        private fun checkToken() {
            // Any exception from this call is caught and passed on, so onCreate still reaches
            // checkStatus.
            try {
                com.google.firebase.b_2.a(this)
            } catch(ex: Exception) {
                d.a.a_2.b(ex)
            }
        }

        internal fun goMain() {
            var intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            // finish removes the splash screen, so Back from MainActivity does not return here.
            finish()
        }

        private fun checkStatus() {
            Schedulers.io().scheduleDirect(Runnable {
                if (!isOnline) {
                    AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                        Toast.makeText(applicationContext, getString(R.string.empty_network), Toast.LENGTH_LONG).show()
                    })
                    try {
                        // When offline, the stored status is not updated and keeps its old value.
                        // The thread waits one second after posting the toast before it navigates.
                        Thread.sleep(1000)
                    } catch(e: InterruptedException) {
                        e.printStackTrace()
                    }
                } else {
                    var enabled = MessageRepository.isEnabled()
                    // The stored flag is true only when the remote flag is enabled and AppUtils
                    // does not report disabled. If isEnabled is true and isDisabled is true, false
                    // is stored. If isEnabled is false, isDisabled is not called.
                    if (enabled) {
                        enabled = !AppUtils.isDisabled()
                    }
                    mPreference.setStatusEnabled(enabled)
                }
                AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                    goMain()
                })
            })
        }
    }
