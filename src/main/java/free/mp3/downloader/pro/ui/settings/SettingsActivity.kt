/*
 * Hosts the settings layout under a toolbar with an up arrow, applying the ThemeManager theme
 * before super.onCreate so the views are inflated with it.
 */
package free.mp3.downloader.pro.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import free.mp3.downloader.pro.manager.store.ThemeManager
import free.mp3.downloader.pro.ui.base.BaseActivity
import free.mp3.downloader.pro.ui.main.MainActivity
import premium.music.player.sd.downloader.R

class SettingsActivity : BaseActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.getInstance(applicationContext).applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById(R.id.app_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up does not simply pop this screen: it starts MainActivity with CLEAR_TOP and
        // CLEAR_TASK, which drops the current task, and then finishes this activity.
        if (item.itemId == android.R.id.home) {
            val intent = Intent(applicationContext, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    

}
