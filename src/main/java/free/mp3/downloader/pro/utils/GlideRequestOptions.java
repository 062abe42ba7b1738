/*
 * Glide RequestOptions whose apply and clone return this subclass; GlideRequests.setRequestOptions
 * converts plain options into one before passing them on.
 */
package free.mp3.downloader.pro.utils;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public final GlideRequestOptions apply(BaseRequestOptions<?> option) {
        return (GlideRequestOptions) super.apply(option);
    }

    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }
}
