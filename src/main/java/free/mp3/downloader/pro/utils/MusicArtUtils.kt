/*
 * Loads artwork through Glide, treating strings that start with http as remote URLs sent with a
 * fixed User-Agent header and anything else as a local file path. View loaders hand Glide an
 * ImageView and return its target, using an empty string to show a bundled drawable. Bitmap
 * loaders check the art-loading preference, block until Glide delivers, and fall back to a
 * placeholder bitmap. loadSongArt and loadSongIcon first fill a song's empty art or icon from the
 * album loader.
 */
package free.mp3.downloader.pro.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget

import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.manager.store.BitmapCache
import free.mp3.downloader.pro.loader.AlbumLoader
import free.mp3.downloader.pro.model.Song

import kotlinx.coroutines.runBlocking

import org.koin.core.context.GlobalContext

import premium.music.player.sd.downloader.R

import java.io.File
import java.util.concurrent.ExecutionException

object MusicArtUtils {
/**
 * Size presets: 50 px with 4 px corners for loadIconIntoView, 150 px with 8 px corners for
 * loadIconIntoAlbumView, and 350 px unrounded with a larger error drawable for loadArtIntoView.
 */
val smallArtOptions = RequestOptions().dontAnimate().override(50, 50)
    .transform(RoundedCorners(4))
    .error(R.drawable.ic_art_icon)
val mediumArtOptions = RequestOptions().dontAnimate().override(150, 150)
    .transform(RoundedCorners(8))
    .error(R.drawable.ic_art_icon)
val largeArtOptions = RequestOptions().dontAnimate().override(350, 350)
    .error(R.drawable.ic_art_big)



fun toGlideUrl(uri: String): GlideUrl {
    return GlideUrl(
        uri, LazyHeaders.Builder()
            .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
            .build()
    )
}

// Art loading mode: 0 always, 1 on Wi-Fi only, 2 local files only, 3 never
fun shouldLoadArt(preference:AppPreferences, art: String): Boolean {
    // Example: in mode 2 a string starting with http gives false and a local path gives true; any
    // unknown mode loads.
    return when (preference.getArtDefault()) {
        0 -> true
        1 -> AppUtils.isWifiConnected(preference.mContext)
        2 -> !art.startsWith("http")
        3 -> false
        else -> true
    }
}

@Throws(InterruptedException::class, ExecutionException::class)
private fun loadArtBitmap(context:Context,artUri: String, placeholderId:Int, width:Int, height:Int):Bitmap {
    val context = context.applicationContext
    // An empty URI, or a mode that refuses loading, ends at the placeholder bitmap at the bottom.
    if (artUri.isNotEmpty()) {
        var load = false
        // Same mode table as shouldLoadArt, with preferences taken from getInstance.
        when (AppPreferences.getInstance(context).getArtDefault()) {
            0 -> load = true
            1 -> load = AppUtils.isWifiConnected(context)
            2 -> load = !artUri.startsWith("http")
            3 -> load = false
            else -> load = true
        }
        if (load) {
            return if (artUri.startsWith("http")) {
                // submit().get() blocks the calling thread until Glide finishes; a failed load
                // throws out of this method, so callers must catch it.
                GlideApp.with(context)
                    .asBitmap()
                    .load(toGlideUrl(artUri))
                    .override(width,height)
                    .transform(CenterCrop(), RoundedCorners(4))
                    .placeholder(placeholderId)
                    .submit()
                    .get()
            } else {
                GlideApp.with(context)
                    .asBitmap()
                    .load(File(artUri))
                    .override(width,height)
                    .transform(CenterCrop(), RoundedCorners(4))
                    .placeholder(placeholderId)
                    .submit()
                    .get()
            }
        }
    }
    return GlideApp.with(context)
        .asBitmap()
        .load(placeholderId)
        .override(width,height)
        .transform(RoundedCorners(4))
        .submit()
        .get()
}

fun loadArtIntoView(art: String, view: ImageView): ViewTarget<ImageView, Drawable> {
    // The block never suspends; into() only queues the load, so the target returns before the
    // image arrives.
    return runBlocking {
        val context = view.context.applicationContext
        // Empty art still goes through largeArtOptions, so the bundled drawable gets the same 350
        // px size.
        if (art.isNotEmpty()) {
            if (art.startsWith("http")) {
                GlideApp.with(context)
                    .load(toGlideUrl(art))
                    .apply(largeArtOptions)
                    .into(view)
            } else {
                GlideApp.with(context)
                    .load(File(art))
                    .apply(largeArtOptions)
                    .into(view)
            }
        } else {
            GlideApp.with(context)
                .load(R.drawable.ic_art_big)
                .apply(largeArtOptions)
                .into(view)
        }
    }
}

fun loadIconIntoView(icon: String, view: ImageView): ViewTarget<ImageView, Drawable> {
    return runBlocking {
        val context = view.context.applicationContext
        // Same branching as loadArtIntoView, with the 50 px preset and the small drawable.
        if (icon.isNotEmpty()) {
            if (icon.startsWith("http")) {
                GlideApp.with(context)
                    .load(toGlideUrl(icon))
                    .apply(smallArtOptions)
                    .into(view)
            } else {
                GlideApp.with(context)
                    .load(File(icon))
                    .apply(smallArtOptions)
                    .into(view)
            }
        } else {
            GlideApp.with(context)
                .load(R.drawable.ic_art_icon)
                .apply(smallArtOptions)
                .into(view)
        }
    }
}

@JvmStatic
fun loadIconIntoAlbumView(icon: String, view: ImageView): ViewTarget<ImageView, Drawable> {
    return runBlocking {
        val context = view.context.applicationContext
        if (icon.isNotEmpty()) {
            if (icon.startsWith("http")) {
                GlideApp.with(context)
                    .load(toGlideUrl(icon))
                    .apply(mediumArtOptions)
                    .into(view)
            } else {
                GlideApp.with(context)
                    .load(File(icon))
                    .apply(mediumArtOptions)
                    .into(view)
            }
        } else {
            GlideApp.with(context)
                .load(R.drawable.ic_art_icon)
                .apply(mediumArtOptions)
                .into(view)
        }
    }
}

fun loadSongArt(context:Context,song:Song): Bitmap {
    val context = context.applicationContext
    // Album art is looked up only when no art is stored and the album id is positive; the result
    // is written onto the song, so later calls skip the lookup if it is non-empty.
    if (song.art.isEmpty() && song.albumId > 0) {
        song.art = GlobalContext.get().get<AlbumLoader>().getAlbumArt(song.albumId)
    }
    try {
        // Requests 400 × 400; any exception, including a failed Glide load, goes to the catch.
        return loadArtBitmap(context, song.art, R.drawable.ic_art_big, 400, 400)
    } catch (e: Exception) {
        // getBitmap receives the placeholder resource id and a lambda that decodes that resource,
        // passed as it, and scales it to 500 × 500.
        return BitmapCache
            .getBitmap(R.drawable.ic_art_big) {
                val result = BitmapFactory
                    .decodeResource(context.resources, it)
                BitmapCache.scaleBitmap(result, 500, 500)
            }
    }
}

fun loadSongIcon(context: Context, song: Song): Bitmap {
    val context = context.applicationContext
    // Same flow as loadSongArt on the icon field: fetched album art becomes the icon, loaded at 72
    // × 72 with a 200 × 200 fallback.
    if (song.icon.isEmpty() && song.albumId > 0) {
        song.icon = GlobalContext.get().get<AlbumLoader>().getAlbumArt(song.albumId)
    }
    try {
        return loadArtBitmap(context, song.icon, R.drawable.ic_art_icon, 72, 72)
    } catch (e: Exception) {
        return BitmapCache
            .getBitmap(R.drawable.ic_art_icon) {
                val result = BitmapFactory
                    .decodeResource(context.resources, it)
                BitmapCache.scaleBitmap(result, 200, 200)
            }
    }
}
}
