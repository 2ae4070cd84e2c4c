/*
 * Keeps the device UUID under "deviceUUID" in the secure preferences; setting null or empty
 * removes it, so the getter then returns null.
 */
package app.device3

import app.prefs.SecureUserStore

class SecureDeviceUuidStore(private val prefs: SecureUserStore) : DeviceUuidStore {
    override fun getDeviceUuid(): String? = prefs.securePrefs.getString("deviceUUID", null)

    override fun setDeviceUuid(value: String?) {
        if (value.isNullOrEmpty()) {
            prefs.securePrefs.edit().remove("deviceUUID").apply()
        } else {
            prefs.securePrefs.edit().putString("deviceUUID", value).apply()
        }
    }
}
