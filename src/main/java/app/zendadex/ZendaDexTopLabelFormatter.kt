package app.zendadex

import com.github.mikephil.charting.formatter.ValueFormatter as c_2
import com.kaz.braunthermometer.R
import com.peldero.bfc.ui.fevertrendgraph.ZendaDexGraphView

class ZendaDexTopLabelFormatter(val view: ZendaDexGraphView) : c_2() {
    // The label at the left axis maximum shows a caption instead of the value
    override fun getFormattedValue(value: Float): String {
        val intValue = value.toInt()
        // Both sides are truncated, so 40.7 matches a maximum of 40.2. ZendaDexLabelRenderer
        // trims before comparing, so the padding keeps the bold match.
        return if (intValue == view.chartView.getAxisLeft().axisMaximum.toInt())
            " " + StringBuilder(
                view.context.getString(
                    R.string.fever_trend_graph_top_left_text
                )
            ).append("   ").toString()
        else " $intValue${"    "}"
    }
}
