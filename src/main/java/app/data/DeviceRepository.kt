package app.data

/** What the app reports about the phone and itself (platform, model, versions, session ids). */
interface DeviceRepository {
    fun getPlatform(): String
    fun getBrand(): String
    fun getModel(): String
    fun getOsVersion(): String
    fun getAppVersion(): String
    fun getHardware(): String?
    fun getToken(): String?
    fun getBleSessionUuid(): String
    fun isBleLogsEnabled(): Boolean
}
