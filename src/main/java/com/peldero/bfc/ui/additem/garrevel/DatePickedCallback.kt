/*
 * Handles the date chosen in the picker: converts the Calendar to a Joda DateTime, stores it as
 * the reading's date, republishes the unsaved-changes flag so the save button updates, and shows
 * the new date in the toolbar subtitle.
 */
package com.peldero.bfc.ui.additem.garrevel

import org.joda.time.DateTime as Timestamp
import kotlinx.android.synthetic.main.activity_add_manual_temparature.*
import java.util.Calendar

class DatePickedCallback(
    private val activity: AddManualTemperatureActivity
) : (Calendar) -> Unit {

    override fun invoke(pickedCalendar: Calendar) {

        val timestamp = Timestamp(
            pickedCalendar
                .time
        )

        activity.viewModel.reading.date = timestamp

        activity.viewModel.hasChanges.onNext(
            activity
                .viewModel
                .hasUnsavedChanges()
        )

        activity.toolbarSubtitle.text = activity.datePrinterService.formatDateAndTime(timestamp)
    }
}
