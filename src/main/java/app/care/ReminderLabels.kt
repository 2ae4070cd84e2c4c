/*
 * Turns stored reminder option values into localized display text, with one function each for
 * repeat frequency, end-of-repeat interval and doctor visit lead time. Each function compares the
 * given string with the value of each listed constant of its enum, top to bottom. It then formats
 * the string resource for the first match, passing the count as a text argument where one resource
 * covers several counts. Input that matches none of the listed constants gives an empty string.
 */
package app.care

import android.content.Context
import app.fever2.ReminderFrequency
import app.fever2.ReminderInterval
import app.fever2.SnoozeInterval
import com.kaz.braunthermometer.R

class ReminderLabels {
    companion object {
        /**
         * For example, Every6Hours formats reminder_repeat_everyHours with "6". EveryHour, Daily
         * and Weekly each use a resource of their own instead of a count.
         */
        fun getRepeatLabel(context: Context, value: String?): String {
            return if (value == ReminderFrequency.Never.value) {
                context.getString(R.string.reminder_repeat_never)
            } else if (value == ReminderFrequency.EveryHour.value) {
                context.getString(R.string.reminder_repeat_everyHour)
            } else if (value == ReminderFrequency.Every2Hours.value) {
                context.getString(R.string.reminder_repeat_everyHours, "2")
            } else if (value == ReminderFrequency.Every3Hours.value) {
                context.getString(R.string.reminder_repeat_everyHours, "3")
            } else if (value == ReminderFrequency.Every4Hours.value) {
                context.getString(R.string.reminder_repeat_everyHours, "4")
            } else if (value == ReminderFrequency.Every6Hours.value) {
                context.getString(R.string.reminder_repeat_everyHours, "6")
            } else if (value == ReminderFrequency.Every8Hours.value) {
                context.getString(R.string.reminder_repeat_everyHours, "8")
            } else if (value == ReminderFrequency.Every12Hours.value) {
                context.getString(R.string.reminder_repeat_everyHours, "12")
            } else if (value == ReminderFrequency.Daily.value) {
                context.getString(R.string.reminder_repeat_daily)
            } else if (value == ReminderFrequency.Weekly.value) {
                context.getString(R.string.reminder_repeat_weekly)
            } else {
                ""
            }
        }

        /**
         * Hour and day counts use separate resources, so After24Hours is shown in hours rather
         * than as one day, and one week and two weeks each have their own string. Unmatched input
         * gives a blank label, not an error.
         */
        fun getEndRepeatLabel(context: Context, value: String?): String {
            return if (value == SnoozeInterval.Never.value) {
                context.getString(R.string.reminder_end_repeat_never)
            } else if (value == SnoozeInterval.After12Hours.value) {
                context.getString(R.string.reminder_end_repeat_afterHours, "12")
            } else if (value == SnoozeInterval.After24Hours.value) {
                context.getString(R.string.reminder_end_repeat_afterHours, "24")
            } else if (value == SnoozeInterval.After2Days.value) {
                context.getString(R.string.reminder_end_repeat_afterDays, "2")
            } else if (value == SnoozeInterval.After3Days.value) {
                context.getString(R.string.reminder_end_repeat_afterDays, "3")
            } else if (value == SnoozeInterval.After4Days.value) {
                context.getString(R.string.reminder_end_repeat_afterDays, "4")
            } else if (value == SnoozeInterval.After5Days.value) {
                context.getString(R.string.reminder_end_repeat_afterDays, "5")
            } else if (value == SnoozeInterval.After6Days.value) {
                context.getString(R.string.reminder_end_repeat_afterDays, "6")
            } else if (value == SnoozeInterval.AfterOneWeek.value) {
                context.getString(R.string.reminder_end_repeat_after_one_week)
            } else if (value == SnoozeInterval.AfterTwoWeeks.value) {
                context.getString(R.string.reminder_end_repeat_after_two_weeks)
            } else {
                ""
            }
        }

        /**
         * Before30Mins, for instance, formats medical_visit_reminder_beforeMinutes with "30". The
         * one-hour, one-day and one-week cases use dedicated resources instead of the counted
         * ones, and any value outside the eight listed ReminderInterval constants yields an empty
         * string.
         */
        fun getVisitReminderLabel(context: Context, value: String?): String {
            return if (value == ReminderInterval.Before15Mins.value) {
                context.getString(R.string.medical_visit_reminder_beforeMinutes, "15")
            } else if (value == ReminderInterval.Before30Mins.value) {
                context.getString(R.string.medical_visit_reminder_beforeMinutes, "30")
            } else if (value == ReminderInterval.Before1Hour.value) {
                context.getString(R.string.medical_visit_reminder_before_one_hour)
            } else if (value == ReminderInterval.Before2Hours.value) {
                context.getString(R.string.medical_visit_reminder_beforeHours, "2")
            } else if (value == ReminderInterval.Before3Hours.value) {
                context.getString(R.string.medical_visit_reminder_beforeHours, "3")
            } else if (value == ReminderInterval.Before4Hours.value) {
                context.getString(R.string.medical_visit_reminder_beforeHours, "4")
            } else if (value == ReminderInterval.Before1Day.value) {
                context.getString(R.string.medical_visit_reminder_before_one_day)
            } else if (value == ReminderInterval.Before1Week.value) {
                context.getString(R.string.medical_visit_reminder_before_one_week)
            } else {
                ""
            }
        }
    }
}
