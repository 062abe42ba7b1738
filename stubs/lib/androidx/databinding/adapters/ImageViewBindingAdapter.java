// Stand-in for the androidx.databinding adapters library (ImageViewBindingAdapter), used by
// MiniPlayerBindingImpl.java, NowPlayingBindingImpl.java and NowPlayingBindingLandImpl.java in
// src/main/java/free/mp3/downloader/pro/binding/.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
