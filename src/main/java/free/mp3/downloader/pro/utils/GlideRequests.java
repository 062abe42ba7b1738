package free.mp3.downloader.pro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Request manager whose load overrides narrow results to GlideRequestBuilder. The casts rely on
 * the inherited loads returning builders of that class.
 */
public final class GlideRequests extends RequestManager {
    @Override
    public final GlideRequestBuilder<Drawable> load(File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    public final GlideRequestBuilder<Drawable> load(Integer integer) {
        return (GlideRequestBuilder) super.load(integer);
    }

    @Override
    public final GlideRequestBuilder<Drawable> load(Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public final GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * This is an unchecked cast: only the builder class is checked at runtime, not the Bitmap
     * element type.
     */
    public final GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    /**
     * Options that are not already GlideRequestOptions are passed through apply on a fresh
     * GlideRequestOptions, so the inherited call always receives that subclass.
     */
    @Override
    public final void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }

    /**
     * Passes the inherited fields glide and context along with this manager, so every builder made
     * here is a GlideRequestBuilder.
     */
    @Override
    public final RequestBuilder as(Class clazz) {
        return new GlideRequestBuilder<>(glide, this, clazz, context);
    }
}
