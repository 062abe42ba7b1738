/*
 * Relays playback updates, sent as broadcast intents, into the PlaybackController's subjects so
 * screens can observe state, position, duration, session id and the current song. Each action's
 * extra uses the action string itself as its key. register attaches the receiver to an Activity.
 * On Android 13 and later the registration is not exported, so only broadcasts from this app
 * arrive.
 */
package free.mp3.downloader.pro.player

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.model.Song
import org.koin.core.context.GlobalContext
import timber.log.Timber

class PlayerReceiver : BroadcastReceiver() {


    override fun onReceive(context: Context?, intent: Intent?) {

        // The controller is fetched from Koin on every broadcast, so Koin must already be started
        // before any intent reaches this receiver.
        val playbackController: PlaybackController =
            GlobalContext.get().get()

        if (intent != null && intent.action != null) {

            val extras: Bundle?
            when (intent.action) {
                "premium.music.player.sd.downloader.action.update.playback" -> {

                    // A missing extra pushes 1 as the state, while the position, duration and
                    // session branches fall back to 0.
                    playbackController.stateSubject.onNext(
                        intent.getIntExtra("premium.music.player.sd.downloader.action.update.playback", 1)
                    )
                }

                "premium.music.player.sd.downloader.action.update.pos" -> {

                        playbackController.positionSubject.onNext(
                            intent.getIntExtra("premium.music.player.sd.downloader.action.update.pos", 0)
                        )
                }

                "premium.music.player.sd.downloader.action.update.duration" -> {
                        playbackController.durationSubject.onNext(
                            intent.getIntExtra(
                                "premium.music.player.sd.downloader.action.update.duration", 0
                            )
                        )
                }

                "premium.music.player.sd.downloader.action.update.session" -> playbackController.audioSessionId =
                    intent.getIntExtra("premium.music.player.sd.downloader.action.update.session", 0)

                "premium.music.player.sd.downloader.action.update.song" -> {
                    extras = intent.extras
                    // The song travels as an extra and is cast to Song. An intent without extras,
                    // or without that key, pushes nothing.
                    val song = if (extras != null) extras["premium.music.player.sd.downloader.action.update.song"] as Song? else null
                    Timber.d("ACTION_UPDATE_SONG")
                    if (song != null) {
                        Timber.d("PlayerReceiver %s", song)
                        playbackController.songSubject.onNext(song)
                    }
                }

                "premium.music.player.sd.downloader.action.storage.dialog" -> {

                    // Emits true on the shared status subject; no data is read from the intent for
                    // this action.
                    StatusSubjects.getStatusSubject().onNext(true)
                }
            }
        }
    }

    fun register(activity: Activity) {
        val filter =  IntentFilter()

        filter.addAction("premium.music.player.sd.downloader.action.update.playback")
        filter.addAction("premium.music.player.sd.downloader.action.update.pos")
        filter.addAction("premium.music.player.sd.downloader.action.update.duration")
        filter.addAction("premium.music.player.sd.downloader.action.update.session")
        filter.addAction("premium.music.player.sd.downloader.action.update.song")
        // A registration failure is logged rather than thrown, which leaves the receiver
        // unregistered.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.registerReceiver(this, filter)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
