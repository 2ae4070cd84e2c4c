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

    override var lastSyncTime: Long
        get() = sharedPreferences.getLong(LAST_DOWNLOAD_KEY, 0)
        set(lastSynced) {
            val editor = sharedPreferences.edit()
            editor.putLong(LAST_DOWNLOAD_KEY, lastSynced)
            editor.apply()
        }

    override var token: String
        get() = Locale.getDefault().language
        set(local) {
            val editor = sharedPreferences.edit()
            editor.putString(PREVIOUS_LANGUAGE_KEY, local)
            editor.apply()
        }

    override val userId: String
        get() {
            val region = AppComponentHolder.instance?.eventBus?.selectedRegion
            return "${token}_$region"
        }
    override val deviceId: String get() = sharedPreferences.getString(PREVIOUS_LANGUAGE_KEY, "en_US") ?: "en_US"

    companion object {
        private const val LAST_DOWNLOAD_KEY = "LAST_DOWNLOAD_KEY"
        private const val PREVIOUS_LANGUAGE_KEY = "PREVIOUS_LANGUAGE_KEY"
    }
}
