/*
 * Runs a date-then-time selection and delivers the result through onResult. showDatePicker opens a
 * DatePickerDialog bounded by pastOnly, futureOnly and minDateLimit. onDateSet writes the day into
 * currentDate, then either returns it at midnight or opens showTimePicker. The time dialog checks
 * each wheel change against nowTime and minDateLimit, and only valid times are copied into
 * currentDate. nowTime is fixed when the helper is built, so every bound uses that minute, not the
 * time the dialog is open.
 */
package app.ui.pickers

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import app.device3.TimestampUtils
import app.symptom2.TimelineDialogClickListener
import app.time.Timestamp
import com.kaz.braunthermometer.R
import java.util.Calendar

/**
 * currentDate is changed in place, and the same object is passed to onResult, so a calendar the
 * caller passes in is changed too.
 */
class DateTimePickerHelper(
        val context: Context,
        val currentDate: Calendar = Calendar.getInstance(),
        private val pastOnly: Boolean = false,
        private val futureOnly: Boolean = false,
        private val minDateLimit: Long = 0L,
        private val defaultMinDate: Long = TimestampUtils.yearStartMillis(2000),
        private val returnDateOnly: Boolean = false,
        val onResult: (Calendar) -> Unit
) : DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    // Current time truncated to whole minutes
    @JvmField
    val nowTime: Timestamp = Timestamp().let { now ->
        Timestamp(now.year, now.month, now.day, now.hour, now.minute)
    }
    /**
     * Set once a warning is shown so further invalid wheel moves don't stack dialogs; a valid time
     * or a new date clears it.
     */
    @JvmField
    var warningShown = false

    fun showDatePicker() {
        val dialog = DatePickerDialog(
                context,
                this,
                currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH)
        )

        // The later checks override this lower bound, and futureOnly goes last, so it wins over
        // minDateLimit.
        dialog.datePicker.minDate = defaultMinDate
        if (pastOnly) {
            dialog.datePicker.maxDate = nowTime.millis
        }
        if (futureOnly.not() && minDateLimit > 0L) {
            dialog.datePicker.minDate = minDateLimit
        }
        if (futureOnly) {
            dialog.datePicker.minDate = nowTime.millis
        }

        dialog.show()
    }

    fun showTimePicker() {
        // Moves the starting hour and minute to now when the picked date leaves them out of range;
        // e.g. futureOnly, now 14:30, today picked while currentDate holds 09:00, so the dialog
        // opens at 14:30.
        if ((pastOnly && currentDate.time.time > nowTime.millis) || (futureOnly && currentDate.time.time < nowTime.millis) || (minDateLimit > 0 && currentDate.timeInMillis < minDateLimit)) {
            currentDate[Calendar.HOUR_OF_DAY] = nowTime.hour
            currentDate[Calendar.MINUTE] = nowTime.minute
        }

        val currentHour = currentDate.get(Calendar.HOUR_OF_DAY)
        val currentMinute = currentDate.get(Calendar.MINUTE)
        val timeOnly24hour = DateFormat.is24HourFormat(context.applicationContext)

        object : TimePickerDialog(context, this, currentHour, currentMinute, timeOnly24hour) {
            override fun onTimeChanged(view: TimePicker, hours: Int, minutes: Int) {
                // Calendar.MONTH is zero-based, hence the +1 for the Timestamp.
                val selectedTime = Timestamp(
                        currentDate.get(Calendar.YEAR),
                        currentDate.get(Calendar.MONTH) + 1,
                        currentDate.get(Calendar.DAY_OF_MONTH),
                        hours,
                        minutes
                )

                val isExceedFuture = pastOnly && selectedTime.millis > nowTime.millis
                // && binds tighter than ||, so this reads (futureOnly and before now) or
                // (minDateLimit set and before it).
                val isExceedPast = futureOnly && selectedTime.millis < nowTime.millis || minDateLimit > 0L && selectedTime.millis < minDateLimit
                val isInvalid = isExceedFuture || isExceedPast

                if (isInvalid) {
                    if (!warningShown) {
                        val builder = AlertDialog.Builder(this@DateTimePickerHelper.context)
                        val message =
                                if (isExceedFuture) this@DateTimePickerHelper.context.resources.getString(R.string.future_warning)
                                else this@DateTimePickerHelper.context.resources.getString(R.string.past_warning)

                        builder
                                .setMessage(message)
                                .setPositiveButton(
                                        this@DateTimePickerHelper.context.resources.getString(R.string.common_ok),
                                        TimelineDialogClickListener(this, this@DateTimePickerHelper)
                                )
                                .show()

                        warningShown = true
                    }
                } else {
                    warningShown = false
                    currentDate[Calendar.HOUR_OF_DAY] = hours
                    currentDate[Calendar.MINUTE] = minutes
                    currentDate[Calendar.SECOND] = 0
                    currentDate[Calendar.MILLISECOND] = 0
                }
            }
        }.show()
    }

    /**
     * month arrives zero-based, which matches Calendar; seconds are cleared so the result lands on
     * a whole minute.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        currentDate[Calendar.YEAR] = year
        currentDate[Calendar.MONTH] = month
        currentDate[Calendar.DAY_OF_MONTH] = dayOfMonth
        currentDate[Calendar.SECOND] = 0
        currentDate[Calendar.MILLISECOND] = 0
        warningShown = false

        // The time is forced to 00:00 of the picked day and the time dialog is skipped.
        if (returnDateOnly) {
            currentDate[Calendar.HOUR_OF_DAY] = 0
            currentDate[Calendar.MINUTE] = 0

            onResult(currentDate)
        } else {
            showTimePicker()
        }
    }

    /**
     * Ignores hours and minutes and delivers currentDate, which holds the last time accepted by
     * onTimeChanged, or the time set when the dialog opened.
     */
    override fun onTimeSet(view: TimePicker, hours: Int, minutes: Int) {
        onResult(currentDate)
    }
}
