/*
 * Deletes the question whose row was clicked. The row's position in the container selects the list
 * entry, which is removed first. Observers then receive that former index on questionRemoved,
 * followed by the updated save flag.
 */
package app.quiz

import android.view.View
import android.widget.LinearLayout
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity
import com.kaz.braunthermometer.R

class RemoveQuestionHandler(private val activity: AddQuestionListActivity, private val questionView: View): (View) -> Unit {

    override fun invoke(view: View) {
        val viewModel = activity.viewModel

        val container = activity.findViewById<LinearLayout>(R.id.questionsContainer)
        val index = container.indexOfChild(questionView)

        if (index >= 0 && index < viewModel.listData.questions.count()) {
            viewModel.listData.questions.removeAt(index)
            viewModel.questionRemoved.onNext(index)
            viewModel.canSaveChanges.onNext(viewModel.isValid())
        }
    }

}
