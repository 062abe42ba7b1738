/*
 * Reads and writes the app's settings across four SharedPreferences stores: the default settings
 * store and private player, other and status files. Each key is a string resource, resolved
 * through mContext on every call. The int, long and string getters and all putters catch
 * exceptions, print the stack trace and carry on, with the getters then returning 0 or an empty
 * string. Writes use apply, so they are queued rather than committed before the call returns.
 */
package free.mp3.downloader.pro.manager.store

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import free.mp3.downloader.pro.utils.LazyWithArg
import premium.music.player.sd.downloader.R

class AppPreferences(val mContext: Context) {

    val defaultPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)
    /**
     * Mode 0 is MODE_PRIVATE, so these three files belong to this app alone.
     */
    val playerPrefs: SharedPreferences = mContext.getSharedPreferences("premium.music.player.sd.downloader.PLAYER_PREFS", 0)
    val otherPrefs: SharedPreferences = mContext.getSharedPreferences("premium.music.player.sd.downloader.OTHER_PREFS", 0)
    val statusPrefs: SharedPreferences = mContext.getSharedPreferences("premium.music.player.sd.downloader.STATUS_PREFS", 0)

    /**
     * Returns false when the key has never been written, so a new install counts as unrated.
     */
    fun isRated() = getBoolean(R.string.pref_key_is_rated, false, statusPrefs)

    fun markRated() {
        putBoolean2(R.string.pref_key_is_rated, true, statusPrefs)
    }

    fun setRateShowCount(count: Int) {
        putInt2(R.string.pref_key_rate_show_count, count, statusPrefs)
    }

    /**
     * Stored as text and parsed to an int; an unset key gives 0.
     */
    fun getArtDefault(): Int {
        val artDefault = getString(R.string.pref_art_default, "0", defaultPrefs)
        return artDefault.toInt()
    }

    fun getShuffle() = getInt(R.string.pref_key_shuffle, 0, playerPrefs)

    fun setShuffle(value: Int) {
        putInt2(R.string.pref_key_shuffle, value, playerPrefs)
    }

    /**
     * An unset repeat mode reads as 1, not 0.
     */
    fun getRepeatMode() = getInt(R.string.pref_key_repeat_mode, 1, playerPrefs)

    fun setRepeatMode(value: Int) {
        putInt2(R.string.pref_key_repeat_mode, value, playerPrefs)
    }

    fun isStatusOn() = getBoolean(R.string.pref_key_status, false, statusPrefs)

    fun getSearchQuery(): String {
        return getString(R.string.get_search, "", otherPrefs)
    }

    /**
     * Stored as text and parsed; an unset key gives 8, which ThemeManager maps to the teal accent.
     */
    fun getAccentColor(): Int {
        val value = getString(R.string.pref_key_color_accent, "8", defaultPrefs)
        return value.toInt()
    }

    /**
     * Defaults to true, so until it is changed the song loaders read every row instead of a single
     * page.
     */
    fun isLoadAllDownloads() = getBoolean(R.string.pref_key_load_all_downloads, true, defaultPrefs)

    fun getDefaultSavePath(): String {
        return getString(R.string.pref_key_save_default_path, "", defaultPrefs)
    }

    fun setDefaultSavePath(path: String) {
        putString2(R.string.pref_key_save_default_path, path, defaultPrefs)
    }

    fun setClientId(clientId: String) {
        putString2(R.string.pref_key_client_id, clientId, otherPrefs)
    }

    fun setLastSongId(id: Long) {
        putLastSongId(id, playerPrefs)
    }

    fun isShowFindSd(): Boolean {
        return getBoolean(R.string.pref_key_show_find_sd, true, otherPrefs)
    }

    /**
     * Has no try block, so any exception from the read reaches the caller.
     */
    @Synchronized
    fun getBoolean(resId: Int, defaultValue: Boolean, mPrefs: SharedPreferences) =
            mPrefs.getBoolean(mContext.getString(resId), defaultValue)

    /**
     * Every accessor is synchronized on this instance. If the read throws, for example because the
     * key holds another type, 0 is returned rather than defaultValue.
     */
    @Synchronized
    fun getInt(resId: Int, defaultValue: Int, mPrefs: SharedPreferences): Int {
        var value = 0
        try {
            value = mPrefs.getInt(mContext.getString(resId), defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    @Synchronized
    fun getLastSongId(mPrefs: SharedPreferences): Long {
        var value = 0L
        try {
            value = mPrefs.getLong(mContext.getString(R.string.pref_key_last_song_id), 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * A thrown read or a null result both yield an empty string, not defaultValue.
     */
    @Synchronized
    fun getString(resId: Int, defaultValue: String, mPrefs: SharedPreferences): String {
        var value = ""
        try {
            value = mPrefs.getString(mContext.getString(resId), defaultValue) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    @Synchronized
    fun putBoolean2(resId: Int, value: Boolean, preferences: SharedPreferences) {
        try {
            preferences.edit().putBoolean(mContext.getString(resId), value).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun putInt2(resId: Int, value: Int, preferences: SharedPreferences) {
        try {
            preferences.edit().putInt(mContext.getString(resId), value).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Private, so the last song id is written only through setLastSongId, which always targets
     * playerPrefs.
     */
    @Synchronized
    private fun putLastSongId(id: Long, preferences: SharedPreferences) {
        try {
            preferences.edit().putLong(mContext.getString(R.string.pref_key_last_song_id), id).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun putString2(resId: Int, value: String, preferences: SharedPreferences) {
        try {
            preferences.edit().putString(mContext.getString(resId), value).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The factory builds the instance from the application context rather than the context passed
     * in, so an Activity handed over is not kept.
     */
    companion object : LazyWithArg<AppPreferences, Context>({
        AppPreferences(it.applicationContext)
    })
}
