/*
 * Shows the general settings screen and keeps each preference's summary in step with its stored
 * value. On creation it picks one of two XML layouts from a status flag in AppPreferences, then
 * runs onSharedPreferenceChanged once for every stored key to fill the summaries. The change
 * listener is registered only between onResume and onPause, so later edits update summaries while
 * the screen is visible. Clicking the save-path entry opens the system folder picker, and
 * onActivityResult stores the chosen tree URI, keeps read/write access to it and redraws that
 * summary; the export and import entries show a toast and hand off to PlaylistHelper.
 */
package free.mp3.downloader.pro.ui.settings

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceActivity
import android.widget.Toast
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.helpers.PlaylistHelper
import free.mp3.downloader.pro.utils.AppUtils
import org.koin.android.ext.android.inject
import premium.music.player.sd.downloader.R

/**
 * A [PreferenceFragmentCompat] subclass.
 */
class GeneralPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    private val mPreference by inject<AppPreferences>()
    /**
     * Stays true while onCreatePreferences fills the summaries, so that passing over the colour
     * keys does not relaunch the settings screen; it turns false once that loop ends.
     */
    private var initializing = true

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Load the preferences from an XML resource

        if (mPreference.isStatusOn())
            addPreferencesFromResource(R.xml.pref_general)
        else
            addPreferencesFromResource(R.xml.pref_minimal)


        var sharedPreferences = preferenceScreen.sharedPreferences
        var allEntries = sharedPreferences!!.all

        // Go through all of the preferences, and set up their preference summary
        for (entry in allEntries.entries) {
            var key = entry.key as String
            // The keys come from the screen's store but the values are read from
            // mPreference.defaultPrefs; a key with no preference on the loaded layout falls into
            // the empty null branch.
            onSharedPreferenceChanged(mPreference.defaultPrefs, key)
        }

        initializing = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // do not save state
    }

    override fun onResume() {
        super.onResume()
        // The `!!` relies on onCreatePreferences having already loaded a screen; registering here
        // and unregistering in onPause limits callbacks to the resumed fragment.
        preferenceScreen.sharedPreferences!!
            .registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String
    ) {
        val preference = findPreference<Preference>(key)
        // The branches are tested in order, so the save-path key only reaches its own branch when
        // that preference is neither a ListPreference nor a SwitchPreference.
        when {
            preference == null -> {

            }
            // if the preference is a ListPreference, show the selected entry
            preference is ListPreference -> {
                val value = sharedPreferences.getString(key, "")
                // A stored value that is not among the entry values, such as the "" default for a
                // missing key, gives index -1 and leaves the summary unchanged.
                val index = preference.findIndexOfValue(value)
                if (index >= 0) {
                    preference.setSummary(preference.entries[index])
                    if (preference.key == getString(R.string.pref_key_color_accent) ||
                        preference.key == getString(R.string.pref_key_color_primary)
                    ) {
                        // After the initial pass, changing the accent or primary colour starts a
                        // new SettingsActivity with EXTRA_NO_HEADERS, and its onCreate applies the
                        // theme again.
                        if (!initializing) {
                            val intent = Intent(activity, SettingsActivity::class.java)
                            intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true)
                            startActivity(intent)
                        }
                    }
                }
            }
            preference is SwitchPreference -> {
                // The summary shows the literal text "true" or "false", and a missing key reads as
                // false.
                preference.setSummary(
                    sharedPreferences.getBoolean(key, false).toString()
                )
            }
            // if key is save default save path
            preference.key == getString(R.string.pref_key_save_default_path) -> {
                var uri = sharedPreferences.getString(key, "")
                if (uri == null) {
                    val dir = Environment.getExternalStorageDirectory()
                    uri = dir.getAbsolutePath()
                }
                preference.setSummary(AppUtils.toStoragePath(uri))
            }
            else -> {
                preference.setSummary(
                    sharedPreferences.getString(key, "")
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for SAF_STORAGE_REQUEST_CODE that carries a data URI is
        // handled; a cancelled picker leaves the stored path and summary as they were.
        if (requestCode == SAF_STORAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            val uri = data.getData()
            if (uri != null) {
                mPreference.setDefaultSavePath(uri.toString())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val activity = getActivity()
                    if (activity != null) {
                        val contentResolver = activity.getContentResolver()
                        if (contentResolver != null) {
                            // Persisting the granted read and write access lets the stored tree
                            // URI still be opened after the app restarts.
                            contentResolver.takePersistableUriPermission(
                                uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            )
                        }
                    }
                }
            }

            // The change listener is registered only while the fragment is resumed, so the summary
            // is redrawn by calling the handler directly.
            onSharedPreferenceChanged(
                mPreference.defaultPrefs,
                getString(R.string.pref_key_save_default_path)
            )
        }
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences!!
            .unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        var key = preference.key
        if (key == getString(R.string.pref_key_save_default_path)) {
            // Below Lollipop no picker opens, but the click is still consumed by returning true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                startActivityForResult(intent, SAF_STORAGE_REQUEST_CODE)
            }
            return true
        } else if (key == getString(R.string.pref_key_export_playlist)) {
            context?.let {
                Toast.makeText(it, getString(R.string.toast_processing), Toast.LENGTH_LONG).show()
                PlaylistHelper.exportPlaylist(it)
            }
        } else if (key == getString(R.string.pref_key_import_playlist)) {
            context?.let {
                Toast.makeText(it, getString(R.string.toast_processing), Toast.LENGTH_LONG).show()
                PlaylistHelper.importPlaylist(it)
            }
        }
        // Export and import clicks are not consumed here and fall through to the superclass.
        return super.onPreferenceTreeClick(preference)
    }

    companion object {
        /**
         * Ties the folder-picker request in onPreferenceTreeClick to its result in
         * onActivityResult.
         */
        const val SAF_STORAGE_REQUEST_CODE = 144
    }

}
