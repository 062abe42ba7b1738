/*
 * Runs the now-playing screen, which closes on its close button. On each resume it starts
 * PlayerService with a bind action. While resumed, it shows a storage-select dialog whenever
 * AppEventBus emits true. The song queue is loaded on an io thread only if CurrentSongRelay holds
 * no queue yet.
 */
package free.mp3.downloader.pro.activities

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import free.mp3.downloader.pro.Ids
import free.mp3.downloader.pro.common.AppComponent
import free.mp3.downloader.pro.common.AppEventBus
import free.mp3.downloader.pro.common.SongQueueLoader
import free.mp3.downloader.pro.dialogs.StorageSelectDialog
import free.mp3.downloader.pro.player.CurrentSongRelay
import free.mp3.downloader.pro.player.PlayerService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R

class NowPlayingActivity : BaseActivity() {

    /**
     * Receives the subscription made on each resume. onPause clears it.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        AppComponent.getInstance(applicationContext).inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nowplaying)
        findViewById<AppCompatImageView>(Ids.ViewIds.close).setOnClickListener {
            finish()
        }
        initQueue()
    }

    override fun onResume() {
        super.onResume()
        volumeControlStream = AudioManager.STREAM_MUSIC

        val intent = Intent(this, PlayerService::class.java)
        intent.action = "premium.music.player.sd.downloader.action.bind"
        ContextCompat.startForegroundService(this, intent)

        compositeDisposable.add(AppEventBus.storageRequests()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Emissions of false are ignored. An error only prints a stack trace, and it
                    // ends this subscription until the next resume.
                    if (it) {
                        StorageSelectDialog().setMessage(getString(R.string.text_select_storage_dialog)).show(supportFragmentManager)
                    }
                }, {
                    it.printStackTrace()
                }))
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes the current subscription but keeps the container usable, so the next
        // onResume can add to it. After dispose(), every later add would be disposed at once.
        compositeDisposable.clear()
    }

    private fun initQueue() {
        // Loading is skipped when a queue is already present. Otherwise the load runs off the main
        // thread, and its result is pushed into the relay for observers.
        if (CurrentSongRelay.getQueue().value == null) {
            Schedulers.io().scheduleDirect(Runnable {
                CurrentSongRelay.getQueue().accept(SongQueueLoader.loadQueue(applicationContext))
            })
        }
    }
}
