/*
 * Data-binding adapters that turn layout attribute values into artwork, formatted durations and
 * repeat-mode icons, handing the work to MusicArtUtils and TimeFormatter.
 */
package free.mp3.downloader.pro.utils

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import premium.music.player.sd.downloader.R

object BindingAdapters {
    @BindingAdapter("binding:art")
    @JvmStatic
    fun bindArt(view: ImageView, art: String?) {
        // A null value leaves the image the view already shows unchanged.
        if (art != null) {
            MusicArtUtils.loadArtIntoView(art, view)
        }
    }

    @BindingAdapter("binding:icon")
    @JvmStatic
    fun bindIcon(view: ImageView, icon: String?) {
        if (icon != null) {
            MusicArtUtils.loadIconIntoView(icon, view)
        }
    }

    @BindingAdapter("binding:time")
    @JvmStatic
    fun bindTime(view: TextView, time: Int?) {
        // Null leaves the previous text in place; otherwise the raw Int goes to formatDuration.
        if (time != null) {
            view.text = TimeFormatter.formatDuration(time)
        }
    }

    @BindingAdapter("binding:repeatIcon")
    @JvmStatic
    fun bindRepeatIcon(view: ImageView, repeatMode:Int?) {
        // 0 repeats one, 1 repeats all, anything else shows repeat off
        view.setImageDrawable(ContextCompat.getDrawable(view.context,
            when (repeatMode) {
                // A null mode falls to the else branch and shows repeat off.
                0 -> R.drawable.exo_controls_repeat_one
                1 -> R.drawable.exo_controls_repeat_all
                else -> R.drawable.exo_controls_repeat_off
            }))
    }
}
