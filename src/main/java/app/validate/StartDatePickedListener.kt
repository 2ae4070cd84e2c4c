/*
 * Takes the calendar picked for the start date in the edit sheet and stores it on the view model
 * as millis. It then shows it formatted in the start-date field and rechecks whether continuing is
 * enabled.
 */
package app.validate

import android.view.View
import java.util.Calendar

class StartDatePickedListener (
                private val sheet: TimelineEventEditSheet,
                private val view: View) : (Calendar) -> Unit {
            override fun invoke(calendar: Calendar) {
                val startDate = org.joda.time.DateTime(calendar.time)
                sheet.viewModel.updateSelectedStartDate(startDate.millis)
                view.findViewById<com.peldero.bfc.ui.view.CustomTextInputLayout>(com.kaz.braunthermometer.R.id.timelineEditStartDate).editText?.setText(
                    sheet.getDatePrinter().formatDateTime(startDate)
                )
                // Runs after the new start date is stored, so the check sees the new value.
                sheet.viewModel.updateContinueEnabled()
            }
        }
