/*
 * Lists how long before an event a reminder fires, each with a string value and its lead time in
 * milliseconds, for example 900000 ms = 15 min.
 */
package app.fever2

enum class ReminderInterval(val value: String, val periodMillis: Long) {
    Before15Mins("before15mins", 900000L),
    Before30Mins("before30mins", 1800000L),
    Before1Hour("before1hour", 3600000L),
    Before2Hours("before2hours", 7200000L),
    Before3Hours("before3hours", 10800000L),
    Before4Hours("before4hours", 14400000L),
    Before1Day("before1day", 86400000L),
    Before1Week("before1week", 604800000L);

    companion object {
        /**
         * Returns all entries in declaration order, shortest first.
         */
        fun allIntervals(): List<ReminderInterval> {
            return values().toList()
        }
    }
}
