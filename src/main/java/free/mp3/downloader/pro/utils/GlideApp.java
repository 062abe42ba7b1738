package free.mp3.downloader.pro.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point of the app's Glide API, as the generated GlideApp: with(context) hands back the
 * request manager Glide keeps for that context, typed as GlideRequests.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
