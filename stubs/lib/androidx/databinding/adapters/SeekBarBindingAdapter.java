// Stand-in for the androidx.databinding adapters library (SeekBarBindingAdapter), used by
// NowPlayingBindingImpl.java and NowPlayingBindingLandImpl.java in
// src/main/java/free/mp3/downloader/pro/binding/.
package androidx.databinding.adapters;

import android.widget.SeekBar;

public class SeekBarBindingAdapter {

    /**
     * Sets the progress only when it differs from the bar's.
     */
    public static void setProgress(SeekBar view, int progress) {
        if (progress != view.getProgress()) {
            view.setProgress(progress);
        }
    }
}
