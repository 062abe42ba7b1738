/*
 * Shows the about screen: applies the stored theme, tints the toolbar's up arrow on Lollipop and
 * later, closes on the navigation tap, and fills in the version text.
 */
package free.mp3.downloader.pro.ui.about

import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import free.mp3.downloader.pro.manager.store.ThemeManager
import free.mp3.downloader.pro.ui.base.BaseActivity
import androidx.appcompat.widget.Toolbar
import premium.music.player.sd.downloader.R

class About : BaseActivity() {

    public override fun onCreate( state: Bundle?) {
        // The theme is applied before super.onCreate so that the layout inflated below picks it
        // up.
        ThemeManager.getInstance(applicationContext).applyTheme(this)
        super.onCreate(state)
        setContentView(R.layout.activity_about)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val upArrow = toolbar.navigationIcon
            if (upArrow != null)
                upArrow.setColorFilter(ContextCompat.getColor(this, R.color.textLight), PorterDuff.Mode.SRC_ATOP)
        }

        toolbar.setNavigationOnClickListener { finish() }

        if (mPreference.isRated()) {
            // When the preference reports rated, the extra-user text is appended to the formatted
            // version string after a blank line.
            findViewById<TextView>(R.id.version).text = getString(R.string.activity_about_version, "2.5") + "\n\n" + getString(R.string.extraUser)
        } else {
            findViewById<TextView>(R.id.version).text = getString(R.string.activity_about_version, "2.5")
        }
    }
}
