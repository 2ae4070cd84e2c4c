/*
 * Click function that ignores the clicked view and passes its stored MediaFileReference to the
 * SymptomViewHolder listener's onDateClick.
 */
package app.timeline2

import android.view.View
import app.clinical.MediaFileReference

class SicknessItemActionClick (
    private val viewHolder: SymptomViewHolder,
    private val sicknessEvent: MediaFileReference,
) : (View) -> Unit {
    override fun invoke(it: View) {
        viewHolder.listener.onDateClick(sicknessEvent)
    }
}
