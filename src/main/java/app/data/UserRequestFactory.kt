/*
 * Builds the app user request from the given id, the device brand and OS version, and a fixed app
 * version and platform name.
 */
package app.data

import android.os.Build
import app.device3.DeviceInfo
import com.peldero.bfc.api.model.AppUserRequest

class UserRequestFactory(
    private val deviceInfo: DeviceInfo,
) : UserRecord {

    override fun buildRequest(appUserId: String): AppUserRequest {
        deviceInfo.refresh()

        val deviceBrand: String = Build.BRAND
        // From API 30 (Android 11) the OS string may be a codename. Older releases use RELEASE.
        val osVersion: String = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Build.VERSION.RELEASE_OR_CODENAME
        } else {
            @Suppress("DEPRECATION")
            Build.VERSION.RELEASE
        }
        return AppUserRequest(
            appUserId = appUserId,
            appVersion = "1.2.9",
            deviceMake = deviceBrand,
            deviceOS = osVersion,
            devicePlatform = "Android"
        )
    }
}
