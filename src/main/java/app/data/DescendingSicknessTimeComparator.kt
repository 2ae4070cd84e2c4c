/*
 * Orders timeline sickness events by rowId, largest first, exactly as
 * DescendingSicknessEventComparator does.
 */
package app.data

import app.timeline.event.SicknessEvent

class DescendingSicknessTimeComparator : Comparator<SicknessEvent> {
    override fun compare(
        thisOne: SicknessEvent,
        theOther: SicknessEvent,
    ): Int = compareValues(
            theOther.rowId,
            thisOne.rowId,
        )
}
