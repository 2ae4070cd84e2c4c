/*
 * Holds a final temperature as a float with its unit.
 */
package ble.device

import app.fever2.TemperatureUnit

data class FinalTemp(val value: Float, val unit: TemperatureUnit)
