/*
 * Orders timeline sickness events by rowId, largest first, by swapping the arguments to
 * compareValues.
 */
package app.data

import app.timeline.event.SicknessEvent

class DescendingSicknessEventComparator : Comparator<SicknessEvent> {
    override fun compare(
        thisOne: SicknessEvent,
        theOther: SicknessEvent,
    ): Int = compareValues(
            theOther.rowId,
            thisOne.rowId,
        )
}
