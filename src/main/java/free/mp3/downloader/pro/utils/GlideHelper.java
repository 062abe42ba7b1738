/*
 * Fetches Glide's request manager for a context or view, cast to GlideRequests; the cast throws
 * unless Glide is set up to build GlideRequests.
 */
package free.mp3.downloader.pro.utils;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
