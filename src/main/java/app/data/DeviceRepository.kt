package app.data

/**
 * What the app knows of the phone it runs on and of the current BLE session (app.device3.DeviceInfo
 * answers it).
 */
interface DeviceRepository {
    fun getPlatform(): String
    fun getBrand(): String
    fun getModel(): String
    fun getOsVersion(): String
    fun getAppVersion(): String
    fun getHardware(): String?
    fun getToken(): String
    fun getBleSessionUuid(): String
    fun isBleLogsEnabled(): Boolean
}
