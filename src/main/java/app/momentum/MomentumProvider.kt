/*
 * Declares one getter, getSchedule, which returns a TemperatureUnit.
 */
package app.momentum

import app.fever2.TemperatureUnit

interface MomentumProvider {
    fun getSchedule(): TemperatureUnit
}
