/*
 * Orders Medication items by userCreatedTimestamp, ascending, with a missing timestamp counted as
 * 0.
 */
package app.data

import app.clinical.Medication

class AppointmentTimestampComparator : Comparator<Medication> {
    override fun compare(o1: Medication, o2: Medication): Int =
        compareValues(o1.userCreatedTimestamp ?: 0L, o2.userCreatedTimestamp ?: 0L)
}
