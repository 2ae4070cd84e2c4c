/*
 * Lists how often a reminder repeats, each with a string value and its period in milliseconds.
 * Never has a period of 0.
 */
package app.fever2

enum class ReminderFrequency(val value: String, val periodMillis: Long) {
    Never("never", 0),
    EveryHour("everyHour", 3600000L),
    Every2Hours("every2Hours", 7200000L),
    Every3Hours("every3Hours", 10800000L),
    Every4Hours("every4Hours", 14400000L),
    Every6Hours("every6Hours", 21600000L),
    Every8Hours("every8Hours", 28800000L),
    Every12Hours("every12Hours", 43200000L),
    Daily("daily", 86400000L),
    Weekly("weekly", 604800000L);

    companion object {
        /**
         * Returns every entry in declaration order, from Never up to Weekly.
         */
        fun allFrequencies(): List<ReminderFrequency> {
            return values().toList()
        }
    }
}
