/*
 * Sorts an age into a band in months, either from a stored name or from a timeline's date of birth
 * compared with a reference time. Dates use the system default time zone, so the same instants can
 * land in different months on devices set to different zones. A missing date of birth, a future
 * one outside the current month, or a negative age maps to unknown.
 */
package ble.device

import app.clinical.Timeline
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.monthsUntil
import kotlinx.datetime.toLocalDateTime

enum class TimelineAgeBucket {
    unknown,
    monthsBelow3,
    months3To36,
    monthsAbove36;

    companion object {
        /**
         * Names must match exactly, including case; null, "unknown" and any other text all give
         * unknown.
         */
        fun fromName(name: String?): TimelineAgeBucket =
            when (name) {
                monthsBelow3.name -> monthsBelow3
                months3To36.name -> months3To36
                monthsAbove36.name -> monthsAbove36
                else -> unknown
            }

        fun fromTimeline(
            timeline: Timeline,
            nowMillis: Long = Clock.System.now().toEpochMilliseconds(),
        ): TimelineAgeBucket {
            // Without a date of birth the result is unknown.
            val dobMillis = timeline.dateOfBirthTimestamp ?: return unknown
            // A birth later than now counts as monthsBelow3 only within the same calendar year and
            // month as now. For example, birth on the 20th with today the 10th gives monthsBelow3,
            // while a later month gives unknown.
            if (dobMillis  > nowMillis) {
                val startDate = Instant.fromEpochMilliseconds(dobMillis)
                    .toLocalDateTime(TimeZone.currentSystemDefault())
                    .date
                val referenceDate = Instant.fromEpochMilliseconds(nowMillis)
                    .toLocalDateTime(TimeZone.currentSystemDefault())
                    .date
                val sameMonth =
                    startDate.year == referenceDate.year &&
                            startDate.monthNumber == referenceDate.monthNumber
                return if (sameMonth) monthsBelow3 else unknown
            }

            val startDateTime = Instant.fromEpochMilliseconds(dobMillis)
                .toLocalDateTime(TimeZone.currentSystemDefault())
            // Age is counted from the middle of the birth month
            val startDate = LocalDate(startDateTime.year, startDateTime.monthNumber, 15)
            val referenceDate = Instant.fromEpochMilliseconds(nowMillis)
                .toLocalDateTime(TimeZone.currentSystemDefault())
                .date
            // Counts whole months from the 15th. For example, birth on 31 January with reference
            // 14 April gives 2 (15 Jan to 14 Apr), so monthsBelow3.
            val fullAgeMonths = startDate.monthsUntil(referenceDate)

            return when {
                fullAgeMonths < 0 -> unknown
                fullAgeMonths < 3 -> monthsBelow3
                // 36 is inclusive, so exactly 36 full months is months3To36 and 37 is
                // monthsAbove36.
                fullAgeMonths <= 36 -> months3To36
                else -> monthsAbove36
            }
        }
    }
}
