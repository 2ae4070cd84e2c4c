/*
 * Keeps the user's mail and a hash of it in an EncryptedSharedPreferences file under a Keystore
 * master key, removing either entry when given null or empty text.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/** Stores user information securely on the device.
 *
 */
class SecureUserStore(context: Context) {
    companion object {
        private const val userMail = "userMail"

        private const val userMailChecksum = "userMailChecksum"
    }

    val securePrefs: SharedPreferences

    init {
        val keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
        val masterKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec)

        // Entry names are encrypted with AES256-SIV and values with AES256-GCM.
        securePrefs = EncryptedSharedPreferences.create(
                "BFC-peferences",
                masterKeyAlias,
                context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    fun setUserMail(mail: String?) {
        if (mail.isNullOrEmpty()) {
            securePrefs.edit().remove(userMail).apply()
        } else {
            securePrefs.edit().putString(userMail, mail).apply()
        }
    }

    fun setUserMailChecksum(mail: String?) {
        if (mail.isNullOrEmpty()) {
            securePrefs.edit().remove(userMailChecksum).apply()
        } else {
            // Stores String.hashCode as a decimal string, not the mail: "a" becomes "97", and
            // different mails can share one value.
            securePrefs.edit().putString(userMailChecksum, mail.hashCode().toString()).apply()
        }
    }
}
