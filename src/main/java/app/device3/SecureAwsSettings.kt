/*
 * Keeps region and AWS config text in SecureUserStore's secure preferences under "region" and
 * "awsConfig". An empty value removes the key, so the getters then give null rather than an empty
 * string.
 */
package app.device3

import app.prefs.SecureUserStore

class SecureAwsSettings(private val securePrefs: SecureUserStore) : AwsSettings {
    override fun getRegion(): String? = securePrefs.securePrefs.getString("region", null)

    override fun setRegion(value: String) {
        if (value.isEmpty()) {
            // apply writes to disk asynchronously, while the in-memory value changes at once.
            securePrefs.securePrefs.edit().remove("region").apply()
        } else {
            securePrefs.securePrefs.edit().putString("region", value).apply()
        }
    }

    override fun getAwsConfig(): String? = securePrefs.securePrefs.getString("awsConfig", null)

    override fun setAwsConfig(value: String?) {
        if (value.isNullOrEmpty()) {
            securePrefs.securePrefs.edit().remove("awsConfig").apply()
        } else {
            securePrefs.securePrefs.edit().putString("awsConfig", value).apply()
        }
    }
}
