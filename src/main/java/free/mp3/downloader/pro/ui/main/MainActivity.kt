/*
 * Hosts the main screen and runs startup chores on creation. These are the rate-prompt counter, a
 * background check for a server message, re-taking access to the saved folder URI, and a one-time
 * what's-new dialog. onResume starts or binds the player service and shows the rate dialog if
 * onCreate flagged it. The player receiver registered in onCreate is unregistered in onDestroy.
 */
package free.mp3.downloader.pro.ui.main

import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import free.mp3.downloader.pro.manager.AppConfig
import free.mp3.downloader.pro.manager.store.ThemeManager
import free.mp3.downloader.pro.helpers.CheckHelper
import free.mp3.downloader.pro.player.PlayerReceiver
import free.mp3.downloader.pro.player.PlayerService
import free.mp3.downloader.pro.ui.dialog.MessageDialog
import free.mp3.downloader.pro.ui.dialog.RateDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.inject

import timber.log.Timber

import premium.music.player.sd.downloader.R

class MainActivity : MainActivityBase() {
    private val playerReceiver by lazy { PlayerReceiver() }
    private val appConfig by inject<AppConfig>()
    private var showRateDialog: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so the theme is in place before the base class builds its
        // views.
        ThemeManager.getInstance(applicationContext).applyTheme(this)
        super.onCreate(savedInstanceState)
        // The base finishes this instance when it relaunches with a cleared task; the new one
        // does the setup below.
        if (isFinishing) return
        playerReceiver.register(this)
        // If the app is unrated and the stored count is 4 or more, the count resets to 0 and the
        // dialog is shown. Otherwise the count goes up by one. Starting from 0, launches store 1,
        // 2, 3 and 4, and the fifth launch shows the dialog.
        val showCount = mPreference.getInt(R.string.pref_key_rate_show_count, 0, mPreference.statusPrefs)
        when {
            !mPreference.isRated() && showCount > 3 -> {
                mPreference.setRateShowCount(0)
                showRateDialog = true
            } else -> mPreference.setRateShowCount(showCount + 1)
        }
        // The message is fetched off the main thread. Only the dialog is posted back to the main
        // looper.
        Schedulers.io().scheduleDirect(Runnable {
            (CheckHelper.getMsg())?.run {
                if (true == txt?.isNotEmpty()) {
                    AndroidSchedulers.from(Looper.getMainLooper()).scheduleDirect(Runnable {
                        val builder = MessageDialog.Builder(this@MainActivity).apply {
                            link = url ?: ""
                            message = txt
                            // Defaults to the string "true" when the message has no cancelable
                            // value. The dialog is then cancelable only when the string is exactly
                            // "1".
                            val passive = cancelable ?: "true";
                            val args = Bundle()
                            args.putString("MsgDialogFragment.LINK", link)
                            args.putString("MsgDialogFragment.MESSAGE", message)
                            args.putString("MsgDialogFragment.PASSIVE", passive)
                            var dialog = MessageDialog();
                            dialog.setCancelable(passive == "1");
                            dialog.arguments = args;
                            dialog.showDialog(fragmentManager)
                        }
                    })
                } //消息不为空时 异步才去执行UI显示
            }
        })
        // Re-requests read and write access to the saved folder URI. Any failure, such as a URI
        // without a grant to persist, is ignored so startup goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mPreference.getDefaultSavePath().isNotEmpty()) {
            try {
                contentResolver?.takePersistableUriPermission(Uri.parse(mPreference.getDefaultSavePath()), Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (e: Exception) {
            }
        }
        val version = mPreference.getInt(R.string.pref_key_version, 0, mPreference.otherPrefs)
        // A stored version of 0, the default on a first run, shows the what's-new dialog once and
        // records 1. Later launches read 1 and skip the whole block.
        if (version < 1) {
            mPreference.putInt2(R.string.pref_key_version, 1, mPreference.otherPrefs)
            if (version == 0) {
                AlertDialog.Builder(this)
                        .setTitle(getString(R.string.title_whats_new, "2.5"))
                        .setMessage(R.string.text_whats_new)
                        .setPositiveButton(R.string.ok, null)
                        .show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // If onCreate returned early, the receiver was never registered. The resulting
            // exception is logged instead of thrown.
            unregisterReceiver(playerReceiver)
        } catch (e: Exception) {
            Timber.w(e);
        }
    }

    override fun onStart() {
        super.onStart()
        // Accessing the property creates the app config
        appConfig
    }

    override fun onResume() {
        super.onResume()
        // Makes the hardware volume keys adjust music playback while this screen is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
        val intent = Intent(this, PlayerService::class.java)
        intent.action = PlayerService.ACTION_BIND
        // Sent on every resume, so the service is started or rebound each time the screen returns.
        ContextCompat.startForegroundService(this, intent)

        // The flag is cleared before showing, so one flagged creation yields at most one dialog
        // even across repeated resumes.
        if (showRateDialog) {
            showRateDialog = false
            RateDialog().showDialog(supportFragmentManager)
        }
    }
}
