package app.quiz

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity
import com.kaz.braunthermometer.R

class AnswerTextWatcher(private val activity: AddQuestionListActivity, private val questionView: View): TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        val viewModel = activity.viewModel
        val value = charSequence.toString().trim().toString()

        val container = activity.findViewById<LinearLayout>(R.id.questionsContainer)
        // Same index mapping as QuestionTextWatcher: container child order must match questions.
        val index = container.indexOfChild(questionView)

        // Stale or removed rows are skipped.
        if (index >= 0 && index < viewModel.listData.questions.count()) {
            val data = viewModel.listData.questions[index]

            data.answer = value
            // Typing an answer checks the question, clearing it unchecks it
            if ((!data.checked && value.isNotEmpty()) ||
                (data.checked && value.isEmpty())) {
                // toggleQuestion checks bounds again and passes isValid() to canSaveChanges
                // itself; the call below repeats that.
                viewModel.toggleQuestion(index)
            }

            viewModel.canSaveChanges.onNext(viewModel.isValid())
        }
    }

    override fun afterTextChanged(editable: Editable?) {}

}
