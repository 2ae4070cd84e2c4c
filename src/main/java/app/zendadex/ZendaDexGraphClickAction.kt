package app.zendadex

import android.view.View
import app.ui.pickers.setGone
import com.peldero.bfc.ui.fevertrendgraph.ZendaDexGraphView

class ZendaDexGraphClickAction(
    val view: ZendaDexGraphView
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Same steps as ZendaDexGraphTouchAction; keep both in step.
        setGone(view.maskView)
        view.chartView.highlightValues(null)
    }
}
