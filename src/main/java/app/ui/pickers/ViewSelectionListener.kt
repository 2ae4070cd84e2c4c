/*
 * Click callback that marks only selectedView as selected among views, then reports selectedView
 * whatever view was clicked.
 */
package app.ui.pickers

import android.view.View

class ViewSelectionListener(
    val views: List<View>,
    val onSelected: (View) -> Unit,
    private val selectedView: View
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        views.forEach { v -> v.isSelected = selectedView == v }
        onSelected(selectedView)
    }
}
