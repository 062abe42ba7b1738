/*
 * Adapts a lambda to AudioManager's focus listener, passing each focus-change code through
 * unchanged.
 */
package free.mp3.downloader.pro.player

import android.media.AudioManager

internal class AudioFocusCallback constructor(private val callback: (Int) -> Unit) : AudioManager.OnAudioFocusChangeListener {
  override fun onAudioFocusChange(focusChange: Int) {
    callback.invoke(focusChange)
  }
}
