/*
 * Sorts items, cast to SicknessEvent, by endTimestamp with the newest first; the swapped arguments
 * put null end times last.
 */
package app.data

import app.clinical.SicknessEvent
import kotlin.comparisons.compareValues as compareNullable

class ByPagePriority<T> : Comparator<T> {
    override fun compare(thisEvent: T, thatEvent: T): Int {
        return compareNullable((thatEvent as SicknessEvent).endTimestamp, (thisEvent as SicknessEvent).endTimestamp)
    }
}
