/*
 * Carries a doctor visit reminder interval, possibly null, as one Serializable value.
 */
package app.care

import app.fever2.ReminderInterval
import java.io.Serializable

data class DoctorVisitRemindTypeWrapper(
        @JvmField val remindType: ReminderInterval?,
) : Serializable
