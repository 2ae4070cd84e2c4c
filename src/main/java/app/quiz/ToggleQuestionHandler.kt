/*
 * Flips the checked state of the clicked question by passing its container position to
 * toggleQuestion. toggleQuestion ignores positions outside the list, such as -1 for a row that has
 * been removed.
 */
package app.quiz

import android.view.View
import android.widget.LinearLayout
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity
import com.kaz.braunthermometer.R

class ToggleQuestionHandler(private val activity: AddQuestionListActivity, private val questionView: View): (View) -> Unit {

    override fun invoke(view: View) {
        val viewModel = activity.viewModel

        val container = activity.findViewById<LinearLayout>(R.id.questionsContainer)
        val index = container.indexOfChild(questionView)
        viewModel.toggleQuestion(index)
    }

}
