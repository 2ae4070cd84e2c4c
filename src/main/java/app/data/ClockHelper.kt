package app.data

import app.time.Timestamp
import java.time.Clock

/**
 * Same time source as the stamps written in TimelineSync.
 */
class ClockHelper {

    // current time in epoch milliseconds
    fun now(): Long {
        return Timestamp(Clock.systemUTC().instant()).toEpochMillis()
    }

    companion object
}
