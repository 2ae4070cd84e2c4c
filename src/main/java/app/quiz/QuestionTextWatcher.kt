/*
 * Writes the trimmed text of one question field into the matching entry of listData.questions and
 * republishes whether the list can be saved. The entry is found by the row's position in the
 * questions container, so the rows and the list entries must stay in the same order.
 */
package app.quiz

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity
import com.kaz.braunthermometer.R

class QuestionTextWatcher(private val activity: AddQuestionListActivity, private val questionView: View): TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        val viewModel = activity.viewModel
        val value = charSequence.toString().trim().toString()

        val container = activity.findViewById<LinearLayout>(R.id.questionsContainer)
        val index = container.indexOfChild(questionView)

        // A row already removed from the container gives -1 and is skipped.
        if (index >= 0 && index < viewModel.listData.questions.count()) {
            val data = viewModel.listData.questions[index]

            data.question = value
            viewModel.canSaveChanges.onNext(viewModel.isValid())
        }
    }

    override fun afterTextChanged(editable: Editable?) {}

}
