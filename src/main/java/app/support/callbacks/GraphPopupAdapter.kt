/*
 * Fills the rows of a chart popup list from a mixed list of items. onBindViewHolder chooses the
 * row text by each item's runtime type: a Medication shows its name and dose, a
 * TemperatureMeasurement shows its value in the selected unit rounded to a tenth, and any other
 * item clears the row. Both known types also show their creation time as hours and minutes with an
 * AM/PM marker.
 */
package app.support.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.timeline.event.Medication
import app.fever2.TemperatureUnit
import app.medication.MedicationRepository
import ble.device.TimelineAgeBucket
import com.kaz.braunthermometer.R
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.util.Locale

class GraphPopupAdapter(
    private val items: List<Any?>,
    private val medicationCmsService: MedicationRepository,
    age: TimelineAgeBucket,
    private val selectedUnit: TemperatureUnit
) : RecyclerView.Adapter<GraphPopupAdapter.GraphPopupViewHolder?>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GraphPopupViewHolder {
        val convertView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.fever_trend_graph_popup_item, viewGroup, false)
        return GraphPopupViewHolder(convertView)
    }

    override fun onBindViewHolder(viewHolder: GraphPopupViewHolder, position: Int) {
        val item = items[position]
        if (item is Medication) {
            val med = item.item
            // A null or blank display name falls back to the medication's own value.
            val medName = if (item.displayName.isNullOrBlank()) med.value else item.displayName
            val unitName = medicationCmsService.unitName(med.unitKey ?: "")
            // An empty unit name from the repository falls back to the stored unit value, e.g.
            // dose 5 with unit name ml gives "5 ml".
            val dose = "${med.dose} ${unitName.ifEmpty { med.unitValue }}"
            viewHolder.dialogText.text = "$medName $dose"
            // A missing timestamp becomes 0, so the row shows the time of the epoch instant.
            val timestamp = DateTime(med.userCreatedTimestamp ?: 0L)
            viewHolder.dialogTime.text = DateTimeFormat.forPattern("hh:mm aa").print(timestamp)
        } else if (item is app.clinical.TemperatureMeasurement) {
            val measurement = item
            val rawValue = measurement.value ?: 0.0
            val unit = TemperatureUnit.parseUnit(measurement.unit)
            // Converts only when the stored unit differs from the selected one, then rounds to a
            // tenth; e.g. 38.0 Celsius shown in Fahrenheit is 38.0 * 9 / 5 + 32 = 100.4, printed
            // as 100.4ºF with Locale.US keeping the dot separator.
            viewHolder.dialogText.text = when (selectedUnit) {
                app.fever2.TemperatureUnit.Farenheit -> String.format(
                    Locale.US,
                    "%.1f\u00baF",
                    when (unit) {
                        app.fever2.TemperatureUnit.Celcius -> ((rawValue * 9f / 5 + 32))
                        app.fever2.TemperatureUnit.Farenheit -> rawValue
                    }.let { app.chart.model.TemperatureReading.roundToTenth(it) }
                )
                app.fever2.TemperatureUnit.Celcius -> String.format(
                    Locale.US,
                    "%.1f\u00baC",
                    when (unit) {
                        app.fever2.TemperatureUnit.Celcius -> rawValue
                        // Example: 101.3 Fahrenheit becomes (101.3 - 32) * 5 / 9 = 38.5 Celsius.
                        app.fever2.TemperatureUnit.Farenheit -> ((rawValue - 32) * 5f / 9)
                    }.let { app.chart.model.TemperatureReading.roundToTenth(it) }
                )
            }
            val timestamp = DateTime(measurement.userCreatedTimestamp ?: 0L)
            viewHolder.dialogTime.text = DateTimeFormat.forPattern("hh:mm aa").print(timestamp)
        } else {
            // Rows are recycled, so other items clear both texts rather than keeping values from
            // an earlier row.
            viewHolder.dialogText.text = ""
            viewHolder.dialogTime.text = ""
        }
    }

    class GraphPopupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dialogText: TextView = itemView.findViewById(R.id.graphDialogText)
        val dialogTime: TextView = itemView.findViewById(R.id.graphDialogTime)
    }
}
