package free.mp3.downloader.pro.activities

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import b.b.b.a_2
import free.mp3.downloader.pro.Ids
import free.mp3.downloader.pro.common.AppComponent
import free.mp3.downloader.pro.common.AppEventBus
import free.mp3.downloader.pro.common.SongQueueLoader
import free.mp3.downloader.pro.dialogs.StorageSelectDialog
import free.mp3.downloader.pro.player.CurrentSongRelay
import free.mp3.downloader.pro.player.PlayerService
import premium.music.player.sd.downloader.R

class NowPlayingActivity : BaseActivity() {

    /**
     * Receives the subscription made on each resume. onPause calls c() on it.
     */
    private val compositeDisposable = a_2()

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

        compositeDisposable.a(AppEventBus.storageRequests()
                .a(b.b.a.b.a_2.a())
                .a({
                    // Only true events open the storage dialog; false events are ignored.
                    if (it) {
                        StorageSelectDialog().setMessage(getString(R.string.text_select_storage_dialog)).show(supportFragmentManager)
                    }
                }, {
                    // Errors are only printed and never shown to the user.
                    it.printStackTrace()
                }))
    }

    override fun onPause() {
        super.onPause()
        compositeDisposable.c()
    }

    private fun initQueue() {
        // The queue loads only when the relay holds no value yet, so a queue that is already
        // loaded is kept.
        if (CurrentSongRelay.getQueue().c() == null) {
            b.b.g.a_2.b().a(Runnable {
                CurrentSongRelay.getQueue().a_(SongQueueLoader.loadQueue(applicationContext))
            })
        }
    }
}
