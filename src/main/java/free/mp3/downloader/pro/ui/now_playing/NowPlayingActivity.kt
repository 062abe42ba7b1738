/*
 * Hosts the full now-playing screen and lets the view model close it through onFinished. If the
 * playback controller has no queue yet, the stored queue is read on a new thread and pushed into
 * the controller's queue subject. Each resume starts PlayerService in the foreground with a bind
 * action. It also subscribes to a storage status stream and shows a storage selection dialog
 * whenever that stream emits true. Pause clears that subscription, and destroy unregisters the
 * player receiver registered in onCreate.
 */
package free.mp3.downloader.pro.ui.now_playing

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle

import androidx.core.content.ContextCompat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.manager.store.ThemeManager
import free.mp3.downloader.pro.manager.store.WebQueueDb
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.player.PlayerReceiver
import free.mp3.downloader.pro.player.PlayerService
import free.mp3.downloader.pro.ui.base.BaseActivity
import free.mp3.downloader.pro.ui.dialog.FindSdDialog

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import premium.music.player.sd.downloader.R

class NowPlayingActivity : BaseActivity() {


    private val playerReceiver: PlayerReceiver by lazy { PlayerReceiver() }
    private val nowPlayingViewModel by viewModel<NowPlayingViewModel>()
    private val disposables = CompositeDisposable()
    val playerController by inject<PlaybackController>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views pick it up.
        ThemeManager.getInstance(applicationContext).applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nowplaying)
        playerReceiver.register(this)
        nowPlayingViewModel.onFinished = { finish() }
        // No queue in the player yet: load the stored one off the main thread
        if (playerController.queueSubject.value == null) {
            Schedulers.newThread().scheduleDirect {
                // Published on the background thread, so the controller and the queue screen get it.
                playerController.queueSubject.onNext(WebQueueDb.loadQueue(applicationContext))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // While this activity is in front, the hardware volume keys change music volume rather
        // than ringer volume.
        volumeControlStream = AudioManager.STREAM_MUSIC
        val intent = Intent(this, PlayerService::class.java)
        intent.action = "premium.music.player.sd.downloader.action.bind"
        ContextCompat.startForegroundService(this, intent)
        disposables.add(StatusSubjects.getStatusSubject()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it) {
                    FindSdDialog().setDescription(getString(R.string.text_select_storage_dialog))
                        .showDialog(supportFragmentManager)
                }
            }, { it.printStackTrace() }))
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Failures here, such as the receiver not being registered, are only logged so
            // destruction carries on.
            unregisterReceiver(playerReceiver)
        } catch (exc: Exception) {
            Timber.w(exc)
        }
    }

    override fun onPause() {
        super.onPause()
        // Resume adds a fresh status subscription each time, so clearing here keeps at most one
        // alive.
        disposables.clear()
    }

}
