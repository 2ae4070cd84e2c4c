/*
 * Lets a callback ask the add-visit screen to refresh its visit.
 */
package app.ui.visit

import com.peldero.bfc.ui.additem.visit.AddVisitActivity

class RefreshVisitLambda(private val activity: AddVisitActivity) : () -> Unit {
    override fun invoke() {
        activity.refreshVisit()
    }
}
