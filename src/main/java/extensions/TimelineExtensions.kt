package extensions

import app.clinical.Timeline
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.monthsUntil
import kotlinx.datetime.toLocalDateTime

/**
 * The profile's age in full months at the given time (as TimelineAgeBucket counts it); a missing
 * date of birth counts from the epoch.
 */
fun Timeline.ageAt(timestamp: Long): Int {
    val zone = TimeZone.currentSystemDefault()
    val birth = Instant.fromEpochMilliseconds(dateOfBirthTimestamp ?: 0L).toLocalDateTime(zone).date
    val at = Instant.fromEpochMilliseconds(timestamp).toLocalDateTime(zone).date
    return birth.monthsUntil(at)
}
