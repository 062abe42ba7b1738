/*
 * Pauses or resumes playback on headset events, depending on the Playback's current state.
 * register subscribes it to the audio-becoming-noisy and headset-plug broadcasts, and onReceive
 * maps them to PAUSE or PLAY session actions.
 */
package free.mp3.downloader.pro.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.session.PlaybackStateCompat
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.player.PlayerService.SessionAction
import premium.music.player.sd.downloader.R

class HeadsetReceiver(private val mPreference: AppPreferences, private val mPlayback: Playback) : BroadcastReceiver() {

    /**
     * Listens for the two system broadcasts handled below; the service unregisters it in onDestroy.
     */
    fun register(context: Context) {
        val filter = IntentFilter()
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        filter.addAction(Intent.ACTION_HEADSET_PLUG)
        context.registerReceiver(this, filter)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action != null) {
            val state = mPlayback.state
            // The switch is on the action's hash, and each branch then compares the full string,
            // so only an exact match acts.
            when (action.hashCode()) {
                -549244379 -> if (action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                    // Pauses only while playing; in any other state the broadcast is ignored.
                    if (state == PlaybackStateCompat.STATE_PLAYING) {
                        mPlayback.onAction(SessionAction.PAUSE)
                    }
                }
                -1676458352 -> if (action == Intent.ACTION_HEADSET_PLUG) {
                    // Plug state 1 means plugged in and 0 means unplugged. A missing extra gives
                    // -1, which matches neither.
                    val plugState = intent.getIntExtra("state", -1)
                    when (plugState) {
                        // Resumes on plug-in only when the headphone preference (true by default)
                        // is on and playback is paused. The return skips the unplug check below.
                        1 -> if (mPreference.getBoolean(R.string.pref_key_headphone_str, true, mPreference.defaultPrefs) &&
                                state == PlaybackStateCompat.STATE_PAUSED) {
                            mPlayback.onAction(SessionAction.PLAY)
                            return
                        }
                    }
                    if (plugState == 0 && state == PlaybackStateCompat.STATE_PLAYING)
                        mPlayback.onAction(SessionAction.PAUSE)
                }
            }
        }
    }
}
