package free.mp3.downloader.pro.manager.store

import android.graphics.Bitmap
import android.util.LruCache
import kotlin.math.min

object BitmapCache {
    /**
     * The budget is the smaller of 10 MiB and a quarter of the heap limit. A 256 MiB heap gives 64
     * MiB, so 10 MiB applies.
     */
    val  cache: LruCache<Int, Bitmap> = object : LruCache<Int, Bitmap>(
        Math.min(
            10 * 1024 * 1024,
            Math.min(
                Int.MAX_VALUE.toLong(), Runtime.getRuntime()
                    .maxMemory().div(4)
            ).toInt()
        )
    ) {
        // Entries are weighed by the bytes their bitmaps hold.
        override fun sizeOf(key: Int, value: Bitmap): Int {
            return value.byteCount
        }
    }

    /**
     * Returns the bitmap cached under key; on a miss it is made by creator(key) and cached.
     */
    fun getBitmap(key: Int, creator: (Int) -> Bitmap): Bitmap {
        return cache.get(key) ?: creator(key).also { cache.put(key, it) }
    }

    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        // The tighter ratio keeps the aspect ratio inside the box: 400x200 into 100x100 gives
        // 0.25, or 100x50.
        val scale = min(width.toDouble()/bitmap.width, height.toDouble()/bitmap.height)
        return Bitmap.createScaledBitmap(bitmap, (scale*bitmap.width).toInt(), (scale*bitmap.height).toInt(), false)
    }

}
