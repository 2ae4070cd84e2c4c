package app.device3

import app.fever2.TemperatureUnit

/**
 * getDevice may return null, so callers must handle no device.
 */
interface BleSession {
    fun getDevice(): TemperatureUnit?
    fun getSessionUuid(): String?
    fun getStartTime(): Long
    fun reset()
    fun disconnect()
}
