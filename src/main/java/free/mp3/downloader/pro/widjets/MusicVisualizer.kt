/*
 * Draws three vertical bars in the theme's accent color, each with a random top on every frame, as
 * a looping level animation. Redrawer reposts itself every 120 ms and invalidates the view, so
 * each onDraw picks fresh heights. The loop starts when the view is built with attributes and
 * whenever its window becomes visible, and stops when the window becomes GONE. Each bar spans from
 * its random top to 15 px above the bottom.
 */
package free.mp3.downloader.pro.widjets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

import free.mp3.downloader.pro.manager.store.ThemeManager

import java.util.Random

import premium.music.player.sd.downloader.R

class MusicVisualizer : View {

    private var random = Random()
    private var paint = Paint()
    private val redrawer = Redrawer()

    constructor(context: Context) : super(context) {
        MusicVisualizer(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // Removing first keeps a single loop running; two posted loops would double the redraw
        // rate.
        removeCallbacks(redrawer)
        post(redrawer)

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Skips drawing when getNextSize's random bound would be zero or negative: height 30 gives
        // 20 - 25, skipped; height 60 gives 15, drawn.
        if((measuredHeight / 1.5f).toInt() - 25 <= 0) return

        paint.style = Paint.Style.FILL

        val themeRepo = ThemeManager.getInstance(context)
        // Accent indexes 0 to 9 pick a palette color; any other value falls back to primary.
        paint.color = ContextCompat.getColor(themeRepo.mContext, when (themeRepo.mPreference.getAccentColor()) {
            0 -> R.color.primary_grey
            1 -> R.color.primary_red
            2 -> R.color.primary_orange
            3 -> R.color.primary_yellow
            4 -> R.color.primary_green
            5 -> R.color.accent_cyan
            6 -> R.color.primary_blue
            7 -> R.color.primary_purple
            8 -> R.color.accent
            9 -> R.color.primary_black
            else -> R.color.primary
        })

        // Bars are 7 dp wide with 3 dp gaps; only their tops vary.
        canvas.drawRect(dpToPx(0).toFloat(), getNextSize(), dpToPx(7).toFloat(), (measuredHeight - 15).toFloat(), paint)
        canvas.drawRect(dpToPx(10).toFloat(), getNextSize(), dpToPx(17).toFloat(), (measuredHeight - 15).toFloat(), paint)
        canvas.drawRect(dpToPx(20).toFloat(), getNextSize(), dpToPx(27).toFloat(), (measuredHeight - 15).toFloat(), paint)

    }

    private fun getNextSize(): Float {
        val nextVal = (measuredHeight / 1.5f).toInt()
        // With height 300, nextVal is 200 and the random value is 0 to 174, so the top lands
        // between 86 and 260.
        val result = (measuredHeight - (40 + random.nextInt(nextVal - 25))).toFloat()
        return if(result > 0) result else 0f
    }

    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        when {
            visibility == View.VISIBLE -> {
                removeCallbacks(redrawer)
                post(redrawer)
            }
            // INVISIBLE matches neither branch, so the loop keeps its current state.
            visibility == View.GONE -> removeCallbacks(redrawer)
        }

    }

    inner class Redrawer : Runnable {

        override fun run() {
            // Reposting before invalidating keeps the 120 ms cadence going until removeCallbacks
            // cancels it.
            postDelayed(this, 120)
            invalidate()
        }
    }

}
