/*
 * Takes the date chosen in the picker and converts the Calendar through a Joda DateTime to epoch
 * milliseconds. It stores that value as the list's timestamp, then publishes the new date and the
 * updated save flag.
 */
package app.quiz

import org.joda.time.DateTime as b_2
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity
import java.util.Calendar

class DateSelectedHandler(private val activity: AddQuestionListActivity): (Calendar) -> Unit {

    override fun invoke(value: Calendar) {
        val viewModel = activity.viewModel

        val timestamp = b_2(value)
        viewModel.listData.timestamp = timestamp.millis
        viewModel.dateChanges.onNext(viewModel.listData.timestamp)
        viewModel.canSaveChanges.onNext(viewModel.isValid())
    }

}
