/*
 * Shows the settings screen, loading the full or the minimal preference XML depending on whether
 * the full version is enabled, and keeps each preference's summary in step with its stored value.
 * onCreatePreferences fills every summary once by calling onSharedPreferenceChanged for each
 * stored key while initializing is true. After that, the listener registered in onResume and
 * removed in onPause handles live changes. A tap on the default-path entry opens a system folder
 * picker, and onActivityResult saves the chosen folder and takes persistent access to it. Taps on
 * export or import show a toast and hand off to PlaylistTransfer.
 */
package free.mp3.downloader.pro.fragments

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceActivity
import android.support.v14.preference.SwitchPreference
import android.support.v7.preference.ListPreference
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.widget.Toast
import free.mp3.downloader.pro.activities.SettingsActivity
import free.mp3.downloader.pro.preferences.AppPreferences
import free.mp3.downloader.pro.playlist.PlaylistTransfer
import free.mp3.downloader.pro.utils.AppUtils
import premium.music.player.sd.downloader.R

class GeneralPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    lateinit var preferences: AppPreferences
    private var viewCache: HashMap<Any, Any>? = null
    /**
     * Stays true until the first summary pass in onCreatePreferences ends, so that pass never
     * opens SettingsActivity for the colour keys.
     */
    private var initializing: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        val context = context
        if (context != null) {
            // This is set before super.onCreate because the base onCreate calls
            // onCreatePreferences, which reads preferences; if context is null here, that read
            // fails on the unset lateinit.
            preferences = AppPreferences.create(context)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        if (preferences.isFullVersion) {
            addPreferencesFromResource(R.xml.pref_general)
        } else {
            addPreferencesFromResource(R.xml.pref_minimal)
        }

        // Covers every stored key, including keys with no matching preference on this screen;
        // findPreference returns null for those, and the let block skips them.
        val all = preferenceScreen.sharedPreferences.all
        for (entry in all.entries) {
            val key = entry.key
            onSharedPreferenceChanged(preferences.sharedPreferences, key)
        }
        initializing = false
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        val preference = findPreference(key)
        preference?.let {
            if (it is ListPreference) {
                // findIndexOfValue gives -1 when the stored value is not among the entry values,
                // and the summary is then left as it is. For example, stored "2" with entry values
                // ["1","2"] gives index 1, so the summary becomes entries[1].
                val index = it.findIndexOfValue(sharedPreferences.getString(key, ""))
                if (index >= 0) {
                    it.summary = it.entries[index]
                    // A colour change made by the user reopens SettingsActivity, presumably so the
                    // new colours take effect.
                    if ((it.key == getString(R.string.pref_key_color_accent)
                            || it.key == getString(R.string.pref_key_color_primary))
                            && !initializing) {
                        startSettingsActivity()
                    }
                }
            } else if (it is SwitchPreference) {
                // The summary shows the literal text "true" or "false".
                it.summary = sharedPreferences.getBoolean(key, false).toString()
            } else if (it.key == getString(R.string.pref_key_save_default_path)) {
                // For the path key, this holds the tree URI string that onActivityResult saved,
                // and AppUtils.displayPath turns it into summary text.
                var folder = sharedPreferences.getString(key, "")
                if (folder == null) {
                    folder = Environment.getExternalStorageDirectory().absolutePath
                }
                it.summary = AppUtils.displayPath(folder)
            } else {
                // Every remaining preference is read as a string value.
                it.summary = sharedPreferences.getString(key, "")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 144 is the request code of the folder picker started in onPreferenceTreeClick
        if (requestCode == 144 && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
            val uri = data.data
            uri?.apply {
                // The URI is stored as its string form, which the path summary later reads back.
                preferences.saveDefaultPath(toString())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    activity?.apply {
                        contentResolver?.apply {
                            // The persistable grant keeps read and write access to the picked tree
                            // after the app restarts; it is only requested on KitKat and later.
                            takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        }
                    }
                }
            }
            // The summary is refreshed by hand because onActivityResult runs before onResume, when
            // the change listener is not yet registered.
            onSharedPreferenceChanged(preferences.sharedPreferences, getString(R.string.pref_key_save_default_path))
        }
    }

    override fun onPause() {
        super.onPause()
        // This pairs with the registration in onResume, so summaries only update live while the
        // fragment is resumed.
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * The default-path key consumes the click by returning true. Export and import start their
     * work and then still pass through to the base handler.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val key = preference.key
        if (key == getString(R.string.pref_key_save_default_path)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop there is no folder picker, so the click does nothing, but it is
                // still consumed.
                startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 144)
            }
            return true
        } else if (key == getString(R.string.pref_key_export_playlist)) {
            context?.apply {
                Toast.makeText(this, getString(R.string.toast_processing), Toast.LENGTH_LONG).show()
                PlaylistTransfer.exportPlaylist(this)
            }
        } else if (key == getString(R.string.pref_key_import_playlist)) {
            context?.apply {
                Toast.makeText(this, getString(R.string.toast_processing), Toast.LENGTH_LONG).show()
                PlaylistTransfer.importPlaylist(this)
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        //do nothing! prevent base from saving state
    }

    private fun startSettingsActivity() {
        val settingsIntent = Intent(activity, SettingsActivity::class.java)
        // EXTRA_NO_HEADERS makes the settings activity open without its header list.
        settingsIntent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true)
        startActivity(settingsIntent)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
