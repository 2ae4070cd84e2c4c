/*
 * Answers DeviceRepository's device questions from Android Build fields, fixed strings and two
 * stores: the token comes from the LocalePreferences source and the BLE session id from the plain
 * app preferences.
 */
package app.device3

import android.os.Build
import app.data.DeviceRepository
import app.data.LocalePreferences
import app.prefs.AppPreferences

class DeviceInfo(
    private val prefs: AppPreferences,
    private val uuidSource: LocalePreferences
) : DeviceRepository {
    override fun getPlatform(): String = "Android"
    override fun getBrand(): String = Build.BRAND
    override fun getModel(): String = Build.MODEL
    /**
     * The API level as number text, such as "34", not the release name.
     */
    override fun getOsVersion(): String = Build.VERSION.SDK_INT.toString()
    override fun getAppVersion(): String = "1.2.9"
    override fun getHardware(): String? = Build.HARDWARE
    override fun getToken(): String = uuidSource.getToken()
    /**
     * A missing key gives an empty string rather than null.
     */
    override fun getBleSessionUuid(): String = prefs.prefs.getString("bleSessionUuid", null) ?: ""
    override fun isBleLogsEnabled(): Boolean = false
    /** Every value is read when asked (Build, the preferences), so nothing is held to reload. */
    fun refresh() = Unit
}
