/*
 * Click function that reports its stored TimelineEvent to the SymptomViewHolder listener's
 * onItemHeaderClick, whichever view triggered it.
 */
package app.timeline2

import android.view.View
import app.timeline.event.TimelineEvent

class TimelineItemClick(
    private val viewHolder: SymptomViewHolder,
    private val item: TimelineEvent<*>,
) : (View) -> kotlin.Unit {
    override fun invoke(it: View) {
        viewHolder.listener.onItemHeaderClick(item)
    }
}
