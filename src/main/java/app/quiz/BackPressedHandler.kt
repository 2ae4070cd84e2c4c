/*
 * A click callback that sends any click to the activity's back-press handling and ignores which
 * view was clicked.
 */
package app.quiz

import android.view.View
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity

class BackPressedHandler(private val activity: AddQuestionListActivity): (View) -> Unit {

    override fun invoke(view: View) {
        activity.onBackPressed()
    }

}
