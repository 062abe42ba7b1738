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
    public final GlideRequestBuilder<Drawable> a(File file) {
        return (GlideRequestBuilder) super.a(file);
    }

    @Override
    public final GlideRequestBuilder<Drawable> a(Integer integer) {
        return (GlideRequestBuilder) super.a(integer);
    }

    @Override
    public final GlideRequestBuilder<Drawable> a(Object o) {
        return (GlideRequestBuilder) super.a(o);
    }

    @Override
    public final GlideRequestBuilder<Drawable> a(String s) {
        return (GlideRequestBuilder) super.a(s);
    }

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * This is an unchecked cast: only the builder class is checked at runtime, not the Bitmap
     * element type.
     */
    public final GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.d();
    }

    /**
     * Options that are not already GlideRequestOptions are passed through b on a fresh
     * GlideRequestOptions, so the inherited call always receives that subclass.
     */
    @Override
    public final void a(RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideRequestOptions().b(requestOptions));
        }
    }

    /**
     * Passes the inherited fields a and b along with this manager, so every builder made here is a
     * GlideRequestBuilder.
     */
    @Override
    public final RequestBuilder a(Class clazz) {
        return new GlideRequestBuilder<>(a, this, clazz, b);
    }
}
