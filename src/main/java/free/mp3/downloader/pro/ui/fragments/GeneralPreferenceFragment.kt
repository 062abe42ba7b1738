/*
 * Builds a settings screen from one of two preference XML files, chosen by whether mPreference
 * reports premium, and keeps each preference's summary in step with its stored value. c() loads
 * the XML and sends every stored key through onSharedPreferenceChanged while initializing is true.
 * Later edits arrive through the listener that x() registers and y() unregisters. Picking a save
 * path starts a directory picker with request code 0x90, and onActivityResult stores the chosen
 * tree URI and refreshes that summary.
 */
package free.mp3.downloader.pro.ui.fragments

import android.annotation.SuppressLint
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
import free.mp3.downloader.pro.data.local.MyPreference
import free.mp3.downloader.pro.helpers.PlaylistHelper
import free.mp3.downloader.pro.ui.settings.SettingsActivity
import free.mp3.downloader.pro.utils.PathResolver
import org.koin.android.ext.android.inject
import premium.music.player.sd.downloader.R

class GeneralPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    private val mPreference: MyPreference by inject()
    /**
     * pref_general is loaded for premium users and pref_minimal for everyone else. Every stored
     * key is then sent through onSharedPreferenceChanged so each summary starts from its saved
     * value. initializing is cleared only after that loop.
     */
    override fun c() {
        if (mPreference.isPremium())
            addPreferencesFromResource(R.xml.pref_general)
        else
            addPreferencesFromResource(R.xml.pref_minimal)
        val prefs = preferenceScreen.sharedPreferences
        // A stored key with no preference on the loaded screen is skipped, because findPreference
        // returns null for it.
        for ((key) in prefs.all)
            onSharedPreferenceChanged(mPreference.sharedPreferences, key)

        initializing = false
    }

    // Set while the summaries are first filled in, so no restart is started for them
    private var initializing = true

    override fun x() {
        super.x()
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * A list preference shows the label of its chosen entry and a switch shows "true" or "false".
     * The default path shows the form given by PathResolver, and any other preference shows its
     * raw string.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        val pref = findPreference(key)
        if (pref != null) {
            when (pref) {
                is ListPreference -> {
                    val listPref = pref

                    // findIndexOfValue gives -1 when the stored value, such as the empty default,
                    // matches no entry value, and the summary is then left as it was.
                    val prefIndex = listPref.findIndexOfValue(sharedPreferences.getString(key, ""))
                    if (prefIndex >= 0) {
                        listPref.setSummary(listPref.entries[prefIndex])
                        // Only the two color keys start SettingsActivity, and only once
                        // initializing is false, so the replay in c() never starts it.
                        if (listPref.key == a(R.string.pref_key_color_accent) || listPref.key == a(R.string.pref_key_color_primary)) {
                            if (!initializing) {
                                val intent = Intent(o(), SettingsActivity::class.java)
                                intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true)
                                a(intent)
                            }
                        }
                    }
                }

                is SwitchPreference -> pref.setSummary(sharedPreferences.getBoolean(key, false).toString())
                else -> if (pref.key == a(R.string.pref_key_save_default_path)) {
                    // A null stored path falls back to the external storage root before it is
                    // turned into a display path.
                    var uri: String? = sharedPreferences.getString(key, "")
                    if (uri == null)
                        uri = Environment.getExternalStorageDirectory().absolutePath
                    pref.setSummary(PathResolver.getDisplayPath(uri))
                } else
                    pref.setSummary(sharedPreferences.getString(key, ""))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 0x90 matches the code sent from onPreferenceTreeClick. A cancelled picker or a result
        // with no URI changes nothing.
        if (requestCode == 0x90 && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
            val uri = data.data
            if (uri != null) {
                mPreference.setDefaultPath(uri.toString())
                // The persistable grant keeps read and write access to the picked tree after the
                // app or device restarts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    val activity = o()
                    @Suppress("SENSELESS_COMPARISON")
                    if (activity != null) {
                        val contentResolver = activity.contentResolver
                        if (contentResolver != null)
                            contentResolver.takePersistableUriPermission(uri, takeFlags)
                    }
                }
            } // end uri != null

            //manually force a value changed call to update the summary of the preference
            val prefs = mPreference.sharedPreferences
            val pref = a(R.string.pref_key_save_default_path)
            onSharedPreferenceChanged(prefs, pref)
        }
    }

    override fun y() {
        super.y()
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * The path entry returns true, and below Lollipop it opens no picker. Export and import need a
     * non-null context, and both still fall through to super.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val key = preference.key
        if (key == a(R.string.pref_key_save_default_path)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val dirIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                @Suppress("DEPRECATION")
                startActivityForResult(dirIntent, 0x90)
            }
            return true
        } else if (key == a(R.string.pref_key_export_playlist)) {
            val context = m()
            if (context != null) {
                val toast = Toast.makeText(context, a(R.string.toast_processing), Toast.LENGTH_LONG)
                toast.show()
                PlaylistHelper.exportPlaylist(context)
            }

        } else if (key == a(R.string.pref_key_import_playlist)) {
            val context = m()
            if (context != null) {
                val toast = Toast.makeText(context, a(R.string.toast_processing), Toast.LENGTH_LONG)
                toast.show()
                PlaylistHelper.importPlaylist(context)
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    // Does not call super, so no state is saved
    @SuppressLint("MissingSuperCall")
    override fun e(outState: Bundle) {
    }
}
