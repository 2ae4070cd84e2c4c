/*
 * Chart marker that switches which selection images show for the highlighted entry. refreshContent
 * reads the entry's data: a MedicationDayEntry shows only the medicine icon, a ChartDotEntry shows
 * the outer ring and a dot tinted with its color, and null or any other data leaves the images as
 * the last selection set them.
 */
package app.support.callbacks

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView
import app.chart.model.ChartDotEntry
import app.chart.model.MedicationDayEntry
import app.ui.pickers.setGone
import app.ui.pickers.setVisible
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.kaz.braunthermometer.R
import app.logging.Logger2

@SuppressLint("ViewConstructor")
class GraphSelectionView(
    context: Context?,
    layoutResource: Int
) : MarkerView(context, layoutResource) {

    private val medicineIcon: ImageView = findViewById(R.id.zendaDexGraphMedicineSelection)
    private val selectionOuterRing: ImageView = findViewById(R.id.zendaDexGraphSelectionOuterRing)
    private val selectionDot: ImageView = findViewById(R.id.zendaDexGraphSelectionDot)

    override fun refreshContent(selectedEntry: Entry, selectionBox: Highlight?) {
        val markerData = selectedEntry.data
        if (markerData != null) {
            if (markerData is MedicationDayEntry) {
                medicineIcon.setVisible()
                selectionOuterRing.setGone()
                selectionDot.setGone()
            } else if (markerData is ChartDotEntry) {
                // An unparsable color string is logged and replaced by 0, a fully transparent
                // color, so with SRC_IN the dot draws invisible.
                val color = try {
                    Color.parseColor(markerData.dotColor)
                } catch (e: Exception) {
                    Logger2.broadcaster.d(e)
                    0
                }
                medicineIcon.setGone()
                selectionOuterRing.setVisible()
                selectionDot.setVisible()
                selectionDot.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * Shifts the marker left and up by half its size so it sits centered on the selected point.
     */
    override fun getOffset() = MPPointF((-width / 2).toFloat(), (-height / 2).toFloat())
}
