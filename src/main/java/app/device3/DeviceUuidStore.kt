/*
 * Gets and sets an optional device UUID string.
 */
package app.device3

interface DeviceUuidStore {
    fun getDeviceUuid(): String?
    fun setDeviceUuid(value: String?)
}
