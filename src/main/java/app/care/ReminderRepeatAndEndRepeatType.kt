/*
 * Pairs a reminder repeat frequency with its end-repeat interval, either possibly null, as one
 * Serializable value.
 */
package app.care

import app.fever2.ReminderFrequency
import app.fever2.SnoozeInterval
import java.io.Serializable

data class ReminderRepeatAndEndRepeatType(
        val reminderRepeatType: ReminderFrequency?,
        val reminderEndRepeatType: SnoozeInterval?,
) : Serializable
