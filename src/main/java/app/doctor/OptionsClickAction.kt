/*
 * Click handler for one row's options button. It hands that row's Doctor to the adapter's
 * listener.
 */
package app.doctor

import android.view.View
import app.timeline.event.Doctor
import kotlin.jvm.internal.Lambda

class OptionsClickAction(
    private val adapter: TimelineAdapter,
    private val item: Doctor
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(it: View) {
        adapter.listener.onTimelineSelected(item)
    }
}
