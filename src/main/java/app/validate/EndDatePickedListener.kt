/*
 * Takes the calendar picked for the end date in the edit sheet and stores it on the view model as
 * millis. It then shows it formatted in the end-date field and rechecks whether continuing is
 * enabled.
 */
package app.validate

import android.view.View
import java.util.Calendar

class EndDatePickedListener(
                private val sheet: TimelineEventEditSheet,
                private val view: View) : (Calendar) -> Unit {
            override fun invoke(calendar: Calendar) {
                val endDate = org.joda.time.DateTime(calendar.time)
                sheet.viewModel.updateSelectedEndDate(endDate.millis)
                view.findViewById<com.peldero.bfc.ui.view.CustomTextInputLayout>(com.kaz.braunthermometer.R.id.timelineEditEndDate).editText?.setText(
                    sheet.getDatePrinter().formatDateTime(endDate)
                )
                // Runs after the new end date is stored, so the check sees it.
                sheet.viewModel.updateContinueEnabled()
            }
        }
