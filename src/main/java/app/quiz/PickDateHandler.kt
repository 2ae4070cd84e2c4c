/*
 * On click, opens the date picker starting at the list's current timestamp and passes the chosen
 * date to DateSelectedHandler, which writes it back.
 */
package app.quiz

import android.view.View
import app.ui.pickers.DateTimePickerHelper
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity
import java.util.Calendar
import java.util.Date

class PickDateHandler(private val activity: AddQuestionListActivity): (View) -> Unit {

    override fun invoke(view: View) {
        val calendar = Calendar.getInstance()
        // Date takes epoch milliseconds, so the picker starts at the stored timestamp instead of
        // the current time.
        calendar.time = Date(activity.viewModel.listData.timestamp)
        val dateHandler = DateSelectedHandler(activity)
        val df = DateTimePickerHelper(activity, calendar, onResult = dateHandler)
        df.showDatePicker()
    }

}
