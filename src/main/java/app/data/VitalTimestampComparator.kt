/*
 * Orders TemperatureMeasurement items by userCreatedTimestamp, ascending, with a missing timestamp
 * counted as 0.
 */
package app.data

import app.clinical.TemperatureMeasurement

class VitalTimestampComparator : Comparator<TemperatureMeasurement> {
    override fun compare(o1: TemperatureMeasurement, o2: TemperatureMeasurement): Int =
        compareValues(o1.userCreatedTimestamp ?: 0L, o2.userCreatedTimestamp ?: 0L)
}
