package app.time

import app.util.formatTimestamp
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date

/**
 * A moment, read in the device's time zone. Months are 1-based (January is 1), as the screens pass
 * them to and from the date pickers.
 */
data class Timestamp(val millis: Long) {

    constructor() : this(System.currentTimeMillis())

    constructor(date: Date) : this(date.time)

    constructor(instant: Instant) : this(instant.toEpochMilli())

    @JvmOverloads
    constructor(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int = 0, millisecond: Int = 0) : this(
        LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1_000_000)
            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    )

    private val local: LocalDateTime
        get() = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())

    val year: Int get() = local.year
    val month: Int get() = local.monthValue
    val day: Int get() = local.dayOfMonth
    val hour: Int get() = local.hour
    val minute: Int get() = local.minute

    fun toLocalDate(): LocalDate = local.toLocalDate()

    // The names callers use for millis.
    fun toMillis(): Long = millis
    fun toEpochMillis(): Long = millis
    fun toEpochMilli(): Long = millis

    companion object {
        @JvmField
        val DEFAULT = Timestamp(0L)

        @JvmStatic
        fun now() = Timestamp()

        /** Microseconds since the epoch. */
        @JvmStatic
        fun nowMicros(): Long = Instant.now().let { it.epochSecond * 1_000_000 + it.nano / 1_000 }

        /** The text form the backend takes (app.util.formatTimestamp). */
        @JvmStatic
        fun format(timestamp: Long): String = timestamp.formatTimestamp()
    }
}
