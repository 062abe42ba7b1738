/*
 * Sets app-wide Glide defaults; the annotation lets Glide generate the GlideApp entry point that
 * MusicArtUtils calls, and each request there starts from these options.
 */
package free.mp3.downloader.pro.utils

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

import premium.music.player.sd.downloader.R

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {

    override fun applyOptions(
        context: Context,
        builder: GlideBuilder
    ) {
        // The memory cache is capped at 20 × 1024 × 1024 = 20,971,520 bytes, and the disk cache
        // lives in the app's internal cache directory.
        builder.setMemoryCache(
            LruResourceCache(20 * 1024 * 1024L)
        ).setDiskCache(
            InternalCacheDiskCacheFactory(context)
        ).setDefaultRequestOptions(defaultRequestOptions())
    }

    private fun defaultRequestOptions(): RequestOptions {
        // RESOURCE keeps only the decoded, transformed result on disk, written as WEBP at quality
        // 60.
        return RequestOptions()
            .dontAnimate()
            .error(R.drawable.ic_art_icon)
            .encodeFormat(Bitmap.CompressFormat.WEBP)
            .encodeQuality(60)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .skipMemoryCache(false)
    }

}
