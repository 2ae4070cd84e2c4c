/*
 * A one-shot layout listener. On the next layout pass it smoothly scrolls the nested scroll view
 * to its content's height over 250 milliseconds, then unregisters itself so that later layouts do
 * not scroll again.
 */
package app.quiz

import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity
import com.kaz.braunthermometer.R

class ScrollToBottomOnLayout(private val activity: AddQuestionListActivity): ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val nestedScrollView = activity.findViewById<NestedScrollView>(R.id.nestedScrollView)
        val child = activity.findViewById<NestedScrollView>(R.id.nestedScrollView).getChildAt(0)
        val bottom = child.height

        nestedScrollView.smoothScrollTo(
            0,
            bottom,
            250
        )

        activity.findViewById<NestedScrollView>(R.id.nestedScrollView).viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
