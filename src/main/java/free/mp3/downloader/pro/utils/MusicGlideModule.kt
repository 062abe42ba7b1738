package free.mp3.downloader.pro.utils

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import premium.music.player.sd.downloader.R

/**
 * Glide module that sets the app's global cache options and default request options.
 */
class MusicGlideModule : AppGlideModule() {
    /**
     * Glide calls this once while building its singleton. The memory cache size is in bytes: 40 ×
     * 1024 × 1024 = 41,943,040.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 40 MB memory cache
        builder.setMemoryCache(LruResourceCache(41943040L))
        // Disk cache in the app's internal cache directory
        builder.setDiskCache(InternalCacheDiskCacheFactory(context))
        // Default request options
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.ic_art_icon)
            .optionalCenterInside()
        // Every request starts from these defaults, so the art icon shows while loading unless a
        // request sets its own placeholder.
        builder.setDefaultRequestOptions(requestOptions)
    }
}
