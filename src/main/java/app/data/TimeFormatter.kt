package app.data

import android.content.Context
import android.os.Build
import com.kaz.braunthermometer.R
import java.util.Locale
import kotlin.math.roundToInt

class TimeFormatter(private val context: Context) {

    /**
     * Both formatters capture the locale at construction, so later locale changes need a new
     * TimeFormatter.
     */
    val timelineHeaderFormatter =
        go.c_2().l().k(" ").e(1).z().h(currentLocale())
    val localizedFormatter =
        go.c_2().e(1).z().h(currentLocale())


    /**
     * On API 24+ this is the first entry of the configuration's locale list.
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

    fun formatTimelineHeader(timestamp: Long): String {
        val time = bo.b_2(timestamp)
        return timelineHeaderFormatter.c(time)
    }

    fun formatLocalized(dateTime: bo.b_2): String {
        // It is built on each call, so it follows the current locale, unlike the cached
        // formatters.
        return go.c_2().l().k(" ").u(4,4).z().h(currentLocale()).c(dateTime)
    }
    fun formatDuration(ms: Long): String {

        val totalSecs = ms / 1000

        val hrs = totalSecs / 60

        val secs = (ms / 1000f).roundToInt() % 60

        return String.format("%02d:%02d", hrs, secs);
    }


    fun formatDateTime(date: bo.b_2): String {
        val datePart = go.a_2.b(1,4).c(bo.b_2(date))
        val timePart = context.getString(R.string.at_time,formatShortTime(bo.b_2(date)))

        return String.format("%s, %s", datePart, timePart)
    }

    fun formatShortDate(dateTime: bo.b_2): String {
        val datePart = go.a_2.b(3,4).c(dateTime)
        return datePart
    }

    fun formatDateAndTime(date: bo.b_2): String {
        val datePart = formatShortDate(bo.b_2(date))
        val timePart = context.getString(R.string.at_time,formatShortTime(bo.b_2(date)))
        return String.format("%s, %s", datePart, timePart)
    }

    fun formatShortTime(dateTime: bo.b_2): String {
        val timePart = go.a_2.b(4,3).c(dateTime)
        return timePart
    }

    /**
     * Null means never synced. A sync after the start of today shows only the time; older syncs
     * show only the date.
     */
    fun formatSyncTime(
        l: Long?,
    ): String{

        if(l == null){
            return context.resources.getString(R.string.never)
        }

        val syncTime = bo.b_2(l)
        val currentTime = bo.b_2()
        val timestampStartOfToday = bo.e_2.c(currentTime.B())

        return if (syncTime.i() > timestampStartOfToday) {
            formatShortTime(syncTime)
        } else {
            formatShortDate(syncTime)
        }

    }
}
