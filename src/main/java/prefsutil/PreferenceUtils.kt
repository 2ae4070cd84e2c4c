package prefsutil

import android.content.SharedPreferences

/** Writes single values into a preferences file. */
object PreferenceUtils {

    /** Stores value under key and applies the edit at once. */
    @JvmStatic
    fun putString(preferences: SharedPreferences, key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}
