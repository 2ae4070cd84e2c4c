/*
 * Closes the add-visit screen, reporting RESULT_OK to the caller.
 */
package app.ui.visit

import android.app.Activity
import com.peldero.bfc.ui.additem.visit.AddVisitActivity

class FinishWithResultLambda(private val activity: AddVisitActivity) : () -> Unit {
    override fun invoke() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
