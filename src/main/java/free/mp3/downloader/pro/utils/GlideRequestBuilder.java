/*
 * Narrows the return type of Glide's chainable RequestBuilder methods so a chain started from
 * GlideRequests keeps the GlideRequestBuilder type to its end. Each override only delegates to the
 * inherited method and casts the result; no option logic lives here. The casts rely on the
 * inherited methods returning this builder or a copy of its runtime class, and any other result
 * would throw ClassCastException. TranscodeType is the resource the request yields, Drawable from
 * the load methods of GlideRequests and Bitmap from its asBitmap.
 */
package free.mp3.downloader.pro.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    @Override
    public final GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        // Shows the given drawable resource while the load is in progress.
        return (GlideRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the decode size in pixels instead of taking it from the target view.
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> option) {
        // Merges the settings of another options object into this builder's own.
        return (GlideRequestBuilder) super.apply(option);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> load(File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> load(Integer integer) {
        return (GlideRequestBuilder) super.load(integer);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> load(Object model) {
        // Accepts any model; Glide picks a loader from the model's runtime class.
        return (GlideRequestBuilder) super.load(model);
    }

    /**
     * Package-private; instances are created by GlideRequests.as(Class).
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class clazz, Context context) {
        super(glide, requestManager, clazz, context);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, which is why this cast holds; a clone lets one
        // configured builder start several loads.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder) super.listener(listener);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        // Optional transformations apply only where Glide supports them for the resource type and
        // are skipped, not reported, otherwise.
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder) super.centerCrop();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> error(int resourceId) {
        return (GlideRequestBuilder) super.error(resourceId);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
        // Format used when Glide writes transformed bitmaps to its disk cache.
        return (GlideRequestBuilder) super.encodeFormat(format);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> decode(Class<?> clazz) {
        return (GlideRequestBuilder) super.decode(clazz);
    }

    @Override
    public final <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> key, Y value) {
        // Y ties the value's type to the option key, so mismatched pairs fail to compile.
        return (GlideRequestBuilder) super.set(key, value);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> signature(Key signature) {
        return (GlideRequestBuilder) super.signature(signature);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (GlideRequestBuilder) super.skipMemoryCache(flag);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // With true, a load whose result is in no cache fails instead of fetching from the source.
        return (GlideRequestBuilder) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> sizeMultiplier(float value) {
        // Scales the target size; for example, 0.5 on a 200 by 200 view requests a 100 by 100
        // image.
        return (GlideRequestBuilder) super.sizeMultiplier(value);
    }
}
