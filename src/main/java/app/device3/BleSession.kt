package app.device3

import app.fever2.TemperatureUnit

/**
 * getDevice gives the temperature unit the user reads in (from the region when none is stored).
 */
interface BleSession {
    fun getDevice(): TemperatureUnit
    fun getSessionUuid(): String?
    fun getStartTime(): Long
    fun reset()
    fun disconnect()
}
