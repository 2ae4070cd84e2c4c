/*
 * Turns epoch millis, Joda DateTime and Timestamp values into display strings for dates, times,
 * durations and sync status. The Timestamp overloads convert to DateTime and delegate to the
 * DateTime versions. Builder-made formats take their locale from the context's configuration. The
 * DateTimeFormat style formats print with the JVM default locale.
 */
package app.data

import android.content.Context
import android.os.Build
import app.time.Timestamp
import com.kaz.braunthermometer.R
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatterBuilder
import java.util.Locale
import kotlin.math.roundToInt

class TimeFormatter(private val context: Context) {

    /**
     * Both formatters capture the locale once, at construction, so a later locale change does not
     * reach them; formatLocalized instead reads the locale on each call.
     */
    val timelineHeaderFormatter =
        DateTimeFormatterBuilder().appendMonthOfYearText().appendLiteral(" ").appendDayOfMonth(1).toFormatter().withLocale(currentLocale())
    val localizedFormatter =
        DateTimeFormatterBuilder().appendDayOfMonth(1).toFormatter().withLocale(currentLocale())


    /**
     * Uses the first entry of the configuration's locale list on API 24 and newer, and the single
     * deprecated locale before that.
     */
    fun currentLocale(): Locale {
        var configuration = context.resources.configuration
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locales[0]
        } else {
            configuration.locale
        }
        return locale
    }

    /**
     * Month name, a space and the unpadded day of month, such as "March 5".
     */
    fun formatTimelineHeader(timestamp: Long): String {
        val time = DateTime(timestamp)
        return timelineHeaderFormatter.print(time)
    }

    fun formatLocalized(dateTime: DateTime): String {
        // Month name and four-digit year, built anew so the current locale is used.
        return DateTimeFormatterBuilder().appendMonthOfYearText().appendLiteral(" ").appendYear(4,4).toFormatter().withLocale(currentLocale()).print(dateTime)
    }
    fun formatDuration(ms: Long): String {

        // Rounds to the nearest second, then hrs holds whole minutes and secs the rest. Example:
        // 125,400 ms gives 125 s, so 2 and 5, printed as "02:05". Values of 100 minutes or more
        // print more than two digits.
        val totalSecs = (ms / 1000f).roundToInt()

        val hrs = totalSecs / 60

        val secs = totalSecs % 60

        return String.format("%02d:%02d", hrs, secs);
    }


    fun formatDateTime(date: DateTime): String {
        // Long date, then the at_time string filled with the short time, joined by a comma and a
        // space.
        val datePart = DateTimeFormat.longDate().print(DateTime(date))
        val timePart = context.getString(R.string.at_time,formatShortTime(DateTime(date)))

        return String.format("%s, %s", datePart, timePart)
    }

    fun formatShortDate(dateTime: DateTime): String {
        return DateTimeFormat.shortDate().print(dateTime)
    }

    fun formatDateAndTime(date: DateTime): String {
        val datePart = formatShortDate(DateTime(date))
        val timePart = context.getString(R.string.at_time,formatShortTime(DateTime(date)))
        return String.format("%s, %s", datePart, timePart)
    }

    fun printShortDate(timestamp: Timestamp): String = formatShortDate(DateTime(timestamp.millis))
    fun printShortDate(dateTime: DateTime): String = formatShortDate(dateTime)
    fun formatShortDate(timestamp: Timestamp): String = formatShortDate(DateTime(timestamp.millis))
    fun formatShortTime(timestamp: Timestamp): String = formatShortTime(DateTime(timestamp.millis))
    fun formatDateAndTime(timestamp: Timestamp): String = formatDateAndTime(DateTime(timestamp.millis))
    fun formatDateTime(timestamp: Timestamp): String = formatDateTime(DateTime(timestamp.millis))

    /** The short dates of both ends, joined by a dash; a missing end is left out. */
    fun formatDateRange(start: Long?, end: Long?): String =
        listOfNotNull(start, end).joinToString(" - ") { formatShortDate(DateTime(it)) }

    fun formatShortTime(dateTime: DateTime): String {
        return DateTimeFormat.shortTime().print(dateTime)
    }

    fun formatSyncTime(
        l: Long?,
    ): String{

        // Null means no sync yet and shows the never string.
        if(l == null){
            return context.resources.getString(R.string.never)
        }

        val syncTime = DateTime(l)
        val currentTime = DateTime()
        val timestampStartOfToday = DateTimeUtils.getInstantMillis(currentTime.withTimeAtStartOfDay())

        // A sync strictly after today's midnight shows only the time; one at exactly midnight or
        // earlier shows the short date.
        return if (syncTime.millis > timestampStartOfToday) {
            formatShortTime(syncTime)
        } else {
            formatShortDate(syncTime)
        }

    }
}
