/*
 * Applies the base app theme to an activity, then layers a primary and an accent color style on
 * top, each picked from a stored setting number.
 */
package free.mp3.downloader.pro.manager.store

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import free.mp3.downloader.pro.utils.LazyWithArg
import premium.music.player.sd.downloader.R

class ThemeManager(val mContext: Context, val mPreference: AppPreferences) {

    fun applyTheme(activity: AppCompatActivity) {
        // The base theme is set first so the color styles applied after it can override it;
        // applyStyle with force true replaces attributes that are already set.
        activity.setTheme(R.style.AppTheme)
        val primaryTheme = activity.theme

        val primaryColor = mPreference.getString(R.string.pref_key_color_primary, "0",
                mPreference.defaultPrefs).toInt()
        // Grey is the fallback for the default 0 and for any number outside 1 to 9.
        var style = R.style.Primary_Grey
        when (primaryColor) {
            1 -> style = R.style.Primary_Red
            2 -> style = R.style.Primary_Orange
            3 -> style = R.style.Primary_Yellow
            4 -> style = R.style.Primary_Green
            5 -> style = R.style.Primary_Cyan
            6 -> style = R.style.Primary_Blue
            7 -> style = R.style.Primary_Purple
            8 -> style = R.style.Primary_Teal
            9 -> style = R.style.Primary_Black
        }
        primaryTheme.applyStyle(style, true)

        val accentTheme = activity.theme

        val accentColor = mPreference.getAccentColor()
        // Teal is the fallback, so the default accent 8 and any unlisted number, such as 10, give
        // teal, while 0 gives grey here.
        style = R.style.Accent_Teal
        when (accentColor) {
            0 -> style = R.style.Accent_Grey
            1 -> style = R.style.Accent_Red
            2 -> style = R.style.Accent_Orange
            3 -> style = R.style.Accent_Yellow
            4 -> style = R.style.Accent_Green
            5 -> style = R.style.Accent_Cyan
            6 -> style = R.style.Accent_Blue
            7 -> style = R.style.Accent_Purple
            9 -> style = R.style.Accent_Black
        }
        accentTheme.applyStyle(style, true)
    }

    /**
     * Both dependencies come from the application context, with preferences obtained through
     * AppPreferences.getInstance.
     */
    companion object : LazyWithArg<ThemeManager, Context>({
        ThemeManager(it.applicationContext, AppPreferences.getInstance(it))
    })
}
