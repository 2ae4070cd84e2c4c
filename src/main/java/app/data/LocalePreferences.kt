/*
 * Keeps the last sync time and a saved language in the private "cms" shared preferences, and
 * builds identifiers from the current default locale.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences
import app.di.AppComponentHolder
import java.util.Locale

class LocalePreferences(context: Context) : PreferenceStore {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(
            "cms",
            Context.MODE_PRIVATE
        )

    /**
     * Returns 0 until a sync time has been saved.
     */
    override fun getLastSyncTime(): Long = sharedPreferences.getLong(LAST_DOWNLOAD_KEY, 0)

    override fun setLastSyncTime(lastSynced: Long) {
            val editor = sharedPreferences.edit()
            editor.putLong(LAST_DOWNLOAD_KEY, lastSynced)
            editor.apply()
        }

    /**
     * Returns the language of the current default locale, not the value that setToken saves.
     */
    override fun getToken(): String = Locale.getDefault().language

    override fun setToken(local: String?) {
            val editor = sharedPreferences.edit()
            editor.putString(PREVIOUS_LANGUAGE_KEY, local)
            editor.apply()
        }

    /**
     * Joins the locale language and the selected region with an underscore.
     */
    override fun getUserId(): String {
            val region = AppComponentHolder.instance?.regionSelectionService?.selectedRegion
            return "${getToken()}_$region"
        }
    /**
     * Reads back what setToken saved, and falls back to en_US when nothing is stored.
     */
    override fun getDeviceId(): String = sharedPreferences.getString(PREVIOUS_LANGUAGE_KEY, "en_US") ?: "en_US"

    companion object {
        private const val LAST_DOWNLOAD_KEY = "LAST_DOWNLOAD_KEY"
        private const val PREVIOUS_LANGUAGE_KEY = "PREVIOUS_LANGUAGE_KEY"
    }
}
