package free.mp3.downloader.pro.utils;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The overrides only narrow the return type; the casts fail if the inherited call returns another
 * options class.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public final GlideRequestOptions b(BaseRequestOptions<?> option) {
        return (GlideRequestOptions) super.b(option);
    }

    @Override
    public final Object clone() {
        return (GlideRequestOptions) super.c();
    }
}
