package app.splash

import io.reactivex.rxjava3.core.SingleEmitter

suspend fun checkAppVersion(services: SplashServices, callback: SingleEmitter<Boolean>)  {
    val appVersion = "1.2.9"
    try {
        val config = services.awsConfigService.getAWSConfig()
        val minVersion = config.features?.bfc?.android?.oldestSupported ?: ""
        callback.onSuccess(isAppVersionSupported(minVersion, appVersion, callback))
    } catch (e: Exception) {
        app.logging.Logger2.broadcaster.d(e)
        // Any failure, whether fetching config or parsing a part, counts as supported, so users
        // are never blocked.
        callback.onSuccess(true)
    }
}

// Returns true when every compared part of the app version is accepted against the minimum version.
private fun isAppVersionSupported(minVersion: String, currentVersion: String, callback: SingleEmitter<Boolean>): Boolean {
    val minVersionParts = minVersion.split(".")
    val appVersionParts = currentVersion.split(".")
    // Only the parts both versions have are compared, e.g. 1.3 against 1.2.9 compares two parts.
    val partCount: Int = if (minVersionParts.size > appVersionParts.size) {
        appVersionParts.size
    } else {
        minVersionParts.size
    }
    val partSupported = BooleanArray(partCount)
    var index = 0
    if (partCount == 0) callback.onSuccess(true)
    while (index < partCount) {
        // Parts must be numeric; a non-numeric part throws and the caller reports supported.
        val minVersionPartAsNumber = minVersionParts[index].toInt()
        val appVersionPartAsNumber = appVersionParts[index].toInt()
        // a higher required part is accepted only when an earlier app part is already newer
        val supported = if (minVersionPartAsNumber > appVersionPartAsNumber) {
            // E.g. minimum 1.3 against app 2.1: 3 > 1 is accepted because 1 < 2.
            (0 until index).any { minVersionParts[it].toInt() < appVersionParts[it].toInt() }
        } else {
            true
        }
        if (supported) {
            partSupported[index] = true
        }
        ++index
    }
    if (minVersionParts.size > appVersionParts.size) {
        // the minimum version has extra parts: equal or higher shared parts mean the app is older
        val lastPartComparison = appVersionParts.indices
            .map { minVersionParts[it].toInt().compareTo(appVersionParts[it].toInt()) }
            .firstOrNull { it != 0 } ?: 0
        if (lastPartComparison >= 0) {
            partSupported[0] = false
        }
    }
    // A single part that is not accepted makes the whole version unsupported.
    return !partSupported.contains(false)
}
