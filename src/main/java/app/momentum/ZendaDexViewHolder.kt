package app.momentum

import android.view.View
import app.clinical.Momentum
import app.header.MomentumListener
import com.peldero.bfc.ui.fevertrendgraph.ZendaDexGraphView
import com.kaz.braunthermometer.R
import momentum.type.MomentumType

/**
 * View holder used to represent a "Fever Trend" trigger type
 */
class ZendaDexViewHolder(view: View, listener: MomentumListener): MomentumBaseViewHolder(view, listener) {
    /**
     * Bind data from the [momentum] and its associated [type] to the views.
     */
    public override fun bind(momentum: Momentum, type: MomentumType) {
        // super.bind is not called, so texts, background and buttons stay as the layout defines
        // them.
        val timelineUuid: String? = momentum.timelineUuid
        // Without a timeline id the graph is reset rather than loaded.
        if (timelineUuid != null) {
            rootView.findViewById<ZendaDexGraphView>(R.id.zendaDexGraph).loadTimeline(timelineUuid)
        } else rootView.findViewById<ZendaDexGraphView>(R.id.zendaDexGraph).resetState()
    }

}
