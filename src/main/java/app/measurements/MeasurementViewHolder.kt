/*
 * Holds one measurement row's view together with the view type and display settings
 * MeasurementAdapter passes at creation, which its bind step reads back. showDayLabel makes the
 * day label visible and fills it from the reading's timestamp; without a timestamp the label keeps
 * its previous text.
 */
package app.measurements

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.TimeFormatter
import app.fever2.TemperatureUnit
import app.ui.pickers.show
import com.kaz.braunthermometer.R

class MeasurementViewHolder(
    val view: View,
    val viewType: Int,
    val datePrinterService: TimeFormatter,
    val listener: MeasurementClickListener?,
    val temperatureUnit: TemperatureUnit
) : RecyclerView.ViewHolder(view) {

    fun showDayLabel(measurement: SelectableMeasurement) {
        view.findViewById<TextView>(R.id.measurementDay).show()

        measurement.reading.measurementTimestamp?.let {
            view.findViewById<TextView>(R.id.measurementDay).text = datePrinterService.formatTimelineHeader(it)
        }
    }
}
