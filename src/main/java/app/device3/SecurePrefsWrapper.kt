package app.device3

import app.prefs.SecureUserStore
import java.util.UUID

/**
 * Only exposes the store as a public val; holds no other state.
 */
class SecurePrefsWrapper(val prefs: SecureUserStore) {

    /** The secret kept in the secure store under key; a random one is made and kept on first use. */
    fun getOrCreateSecretKey(key: String): String =
        prefs.securePrefs.getString(key, null)
            ?: UUID.randomUUID().toString().also { prefs.securePrefs.edit().putString(key, it).apply() }
}
