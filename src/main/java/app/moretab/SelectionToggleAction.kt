/*
 * Selects one view at a time: only selectedView is marked selected, whatever view was clicked, and
 * then selectedView is reported.
 */
package app.moretab

import android.view.View

class SelectionToggleAction(val views: List<View>, val callback: (View) -> Unit, val selectedView: View) :
    (View) -> Unit {
    override fun invoke(it: View) {
        // If selectedView is not in views, every view ends up deselected.
        views.forEach { labelView ->
            labelView.isSelected = selectedView == labelView
        }
        callback(selectedView)
    }
}
