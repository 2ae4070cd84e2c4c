/*
 * Orders scheduled notifications by ascending triggerTimestamp, so sorting puts the earliest
 * trigger first.
 */
package app.data

import app.clinical.ScheduledNotification

class ByTimestampComparator : Comparator<ScheduledNotification>{
    override fun compare(o1: ScheduledNotification, o2: ScheduledNotification): Int {
        return compareValues(o1.triggerTimestamp, o2.triggerTimestamp)
    }
}
