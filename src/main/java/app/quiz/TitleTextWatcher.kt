/*
 * On every edit, stores the trimmed title in listData, echoes it on titleChanges and republishes
 * the save flag.
 */
package app.quiz

import android.text.Editable
import android.text.TextWatcher
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity

class TitleTextWatcher(private val activity: AddQuestionListActivity): TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        val viewModel = activity.viewModel
        // Input made only of whitespace becomes an empty title, which makes isValid false.
        val value = charSequence.toString().trim().toString()

        viewModel.listData.title = value
        viewModel.titleChanges.onNext(viewModel.listData.title)
        viewModel.canSaveChanges.onNext(viewModel.isValid())
    }

    override fun afterTextChanged(editable: Editable?) {}

}
