/*
 * Orders doctors by their timeline's last update time, newest first, and casts each element to
 * Doctor.
 */
package app.doctor

import app.timeline.event.Doctor
import java.util.Comparator

class DoctorTimelineComparator<T> : Comparator<T> {

    /**
     * Arguments are swapped for descending order, and compareValues ranks null lowest, so a doctor
     * with no timeline or timestamp sorts last.
     */
    override fun compare(o1: T, o2: T): Int =
        compareValues((o2 as Doctor).timeline?.lastUpdateTimestamp, (o1 as Doctor).timeline?.lastUpdateTimestamp)

}
