package free.mp3.downloader.pro.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import free.mp3.downloader.pro.Ids
import free.mp3.downloader.pro.common.AppComponent
import premium.music.player.sd.downloader.R

class SettingsActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        AppComponent.getInstance(applicationContext).inject(this)
        super.onCreate(savedInstanceState)
        // The layout must be set before setupActionBar, because the toolbar is looked up in it.
        setContentView(R.layout.activity_settings)
        // Show the Up button in the action bar.
        setupActionBar()
    }

    /**
     * Sets the toolbar as the action bar and shows the Up button.
     */
    private fun setupActionBar() {
        val toolbar = findViewById<Toolbar>(Ids.ViewIds.app_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // Up returns to a fresh MainActivity task.
            var upIntent = Intent(applicationContext, MainActivity::class.java)
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(upIntent)
            // Finishing keeps Settings off the back stack behind the new MainActivity.
            finish()
            return true
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }

}
