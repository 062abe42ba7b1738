package free.mp3.downloader.pro.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Each override calls the inherited method and casts the result so chained calls keep this builder
 * type. A result that is not a GlideRequestBuilder raises ClassCastException.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {
    @Override
    public final GlideRequestBuilder<TranscodeType> a(int i) {
        return (GlideRequestBuilder) super.a(i);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> a(int i, int i1) {
        return (GlideRequestBuilder) super.a(i, i1);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> a(Transformation transformation) {
        return (GlideRequestBuilder) super.a(transformation);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> a(BaseRequestOptions option) {
        return (GlideRequestBuilder) super.a(option);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> a(File file) {
        return (GlideRequestBuilder) super.a(file);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> a(Integer integer) {
        return (GlideRequestBuilder) super.a(integer);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> a(Object o) {
        return (GlideRequestBuilder) super.a(o);
    }

    /**
     * Goes through this class's a(option), so the result comes back already cast.
     */
    @Override
    public final GlideRequestBuilder<TranscodeType> b(BaseRequestOptions option) {
        return a(option);
    }

    /**
     * Package-private; instances are created by GlideRequests.a(Class).
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class clazz, Context context) {
        super(glide, requestManager, clazz, context);
    }

    /**
     * Several overrides below keep the wider RequestBuilder or BaseRequestOptions return type, so
     * callers lose the narrowed type at those points.
     */
    @Override
    public final RequestBuilder a() {
        return (GlideRequestBuilder) super.a();
    }

    @Override
    public final RequestBuilder a(String s) {
        return (GlideRequestBuilder) super.a(s);
    }

    @Override
    public final RequestBuilder a(RequestListener listener) {
        return (GlideRequestBuilder) super.a(listener);
    }

    @Override
    public final BaseRequestOptions g() {
        return (GlideRequestBuilder) super.g();
    }

    @Override
    public final BaseRequestOptions f() {
        return (GlideRequestBuilder) super.f();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> e() {
        return (GlideRequestBuilder) super.e();
    }

    @Override
    public final BaseRequestOptions d() {
        return (GlideRequestBuilder) super.d();
    }

    @Override
    public final BaseRequestOptions a(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.a(strategy);
    }

    @Override
    public final BaseRequestOptions b(int i) {
        return (GlideRequestBuilder) super.b(i);
    }

    @Override
    public final BaseRequestOptions a(Bitmap.CompressFormat format) {
        return (GlideRequestBuilder) super.a(format);
    }

    @Override
    public final BaseRequestOptions a(Class clazz) {
        return (GlideRequestBuilder) super.a(clazz);
    }

    @Override
    public final BaseRequestOptions a(Option key, Object value) {
        return (GlideRequestBuilder) super.a(key, value);
    }

    /**
     * Returns the result of the inherited a(), the same call that clone() makes.
     */
    @Override
    public final BaseRequestOptions c() {
        return (GlideRequestBuilder) super.a();
    }

    @Override
    public final BaseRequestOptions a(com.bumptech.glide.load.g option) {
        return (GlideRequestBuilder) super.a(option);
    }

    @Override
    public final BaseRequestOptions b(boolean flag) {
        return (GlideRequestBuilder) super.b(flag);
    }

    @Override
    public final BaseRequestOptions a(Priority priority) {
        return (GlideRequestBuilder) super.a(priority);
    }

    @Override
    public final BaseRequestOptions a(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.a(strategy);
    }

    @Override
    public final BaseRequestOptions a(boolean flag) {
        return (GlideRequestBuilder) super.a(flag);
    }

    @Override
    public final BaseRequestOptions a(float value) {
        return (GlideRequestBuilder) super.a(value);
    }

    /**
     * Returns Object as Cloneable requires, but the value is the GlideRequestBuilder produced by
     * the inherited a().
     */
    @Override
    public final Object clone() {
        return (GlideRequestBuilder) super.a();
    }
}
