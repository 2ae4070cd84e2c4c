/*
 * Orders clinical sickness events by start timestamp, earliest first; compareValues ranks a null
 * start first.
 */
package app.data

import app.clinical.SicknessEvent

class StartTimeComparator : Comparator<SicknessEvent> {
    override fun compare(
        thisOne: SicknessEvent,
        theOther: SicknessEvent,
    ): Int = compareValues(
        thisOne.startTimestamp,
        theOther.startTimestamp
    )
}
