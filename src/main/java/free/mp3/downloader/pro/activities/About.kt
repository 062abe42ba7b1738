/*
 * Shows the about screen. After injection and layout, it tints the toolbar's back icon on Lollipop
 * and later, and closes the activity when that icon is clicked. It then fills the version text
 * from a format string with the fixed value "1.2", adding a second paragraph when the stored
 * preferences report an extra user.
 */
package free.mp3.downloader.pro.activities

import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.TextView
import free.mp3.downloader.pro.helpers.AppComponent
import free.mp3.downloader.pro.helpers.AppPreferences
import kotlinx.android.synthetic.main.activity_about.*
import premium.music.player.sd.downloader.R

class About : BaseActivity() {

    /**
     * Assigned in onCreate from AppPreferences, so it can only be read after that point; reading
     * it earlier throws because it is lateinit.
     */
    lateinit var mPreference: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {

        AppComponent[applicationContext].inject(this)

        super.onCreate(savedInstanceState)

        mPreference = AppPreferences[applicationContext]

        setContentView(R.layout.activity_about)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.navigationIcon?.setColorFilter(ContextCompat.getColor(this, R.color.textLight), PorterDuff.Mode.SRC_ATOP)
        }

        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Both branches format the same version line and differ only in the appended paragraph.
        if (mPreference.isExtraUser()) {
            findViewById<TextView>(R.id.version).text = getString(R.string.activity_about_version, "1.2") + "\n\n" + getString(R.string.extraUser)
        } else {
            findViewById<TextView>(R.id.version).text = getString(R.string.activity_about_version, "1.2")
        }
    }
}
