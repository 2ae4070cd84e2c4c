package app.data

import androidx.appcompat.widget.o_2
import qm.d_2

/**
 * Same time source as the stamps written in TimelineSync.
 */
class ClockHelper {

    // current time in epoch milliseconds
    fun now(): Long {
        return d_2(o_2.a("systemUTC().instant()")).j()
    }

    companion object
}
