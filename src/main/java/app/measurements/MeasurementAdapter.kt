/*
 * Binds the unassigned readings to rows of a RecyclerView, grouped by calendar day.
 * getItemViewType marks each row as the earliest of its day, the latest, or neither.
 * onCreateViewHolder stores that type in the MeasurementViewHolder, so onBindViewHolder can place
 * the separator and the day label. Each bind converts the temperature to the display unit and
 * shows the checkbox state only when a click listener exists. It also colours the age-range
 * symbols through TemperatureColors.
 */
package app.measurements

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.chart.model.Temperature
import app.chart.model.TemperatureReading
import app.data.TimeFormatter
import app.extensions.inflate
import app.fever2.TemperatureUnit
import app.support.TemperatureColors
import app.ui.pickers.hide
import org.joda.time.DateTime as b_2
import ble.device.TimelineAgeBucket as TimelineAgeRange
import com.kaz.braunthermometer.R
import java.util.Locale

/**
 * Every row must have a non-null measurementTimestamp, since day grouping and view types
 * dereference it with !!.
 */
class MeasurementAdapter(
    var items: List<SelectableMeasurement>,
    val datePrinterService: TimeFormatter,
    val listener: MeasurementClickListener?,
    val temperatureUnit: TemperatureUnit
) : RecyclerView.Adapter<MeasurementViewHolder>() {

    fun getMeasurementsOnSameDay(position: Int): List<SelectableMeasurement> {
        val measurement = items[position]
        // Joda DateTime uses the device's default time zone, so day bounds follow local midnight.
        val date = b_2(measurement.reading.measurementTimestamp)
        // Start of the measurement's day and start of the following day, in millis
        val day = date.withTimeAtStartOfDay().millis
        val nextDay = date.plusDays(1).withTimeAtStartOfDay().millis

        // The range is half-open, so a reading at exactly next midnight belongs to the next day;
        // for example 23:59 and 00:00 fall into different groups.
        return items.filter {
            it.reading.measurementTimestamp!! >= day &&
            it.reading.measurementTimestamp!! < nextDay
        }
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemViewType(position: Int): Int {
        val measurements = getMeasurementsOnSameDay(position)

        // Scans every item on each call, so a row's type depends on the whole list, not only on
        // its neighbours.
        val earliestMeasurement: SelectableMeasurement? = measurements.minByOrNull { it.reading.measurementTimestamp!! }
        val latestMeasurement: SelectableMeasurement? = measurements.maxByOrNull { it.reading.measurementTimestamp!! }

        // indexOf matches by equals, which SelectableMeasurement does not override, so this finds
        // the very same instance.
        val firstMeasurementIndex = items.indexOf(earliestMeasurement)
        val lastMeasurementIndex = items.indexOf(latestMeasurement)

        // 1: earliest entry of its day, 2: latest entry of its day, 0: any other entry
        return when {
            position == firstMeasurementIndex -> 1
            // A day with one reading has it as both earliest and latest; the first branch wins, so
            // it gets type 1.
            position == lastMeasurementIndex -> 2
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: MeasurementViewHolder, position: Int) {
        val measurement = items[position]
        val measurementsOnSameDay = getMeasurementsOnSameDay(position)

        val view = holder.view
        // RecyclerView reuses a holder only for rows of the same view type, so the type stored at
        // creation matches this position.
        val viewType = holder.viewType

        val checkbox = view.findViewById<ImageView>(R.id.checkbox)

        // Without a listener the checkbox is hidden and the row background is left as it is.
        if (holder.listener == null) {
            checkbox.hide()
        } else {
            checkbox.setImageResource(
                if (measurement.selected) {
                    R.drawable.ic_checkbox_filled_20
                } else {
                    R.drawable.ic_checkbox_empty_20
                }
            )

            val measurementLayout = view.findViewById<LinearLayout>(R.id.measurementLayout)
            measurementLayout.setBackgroundColor(
                view.context.getColor(
                    if (measurement.selected) {
                        R.color.appAccent1A
                    } else {
                        R.color.appWhite
                    }
                )
            )
        }

        val temperature = Temperature(
            measurement.reading.value_ ?: 0.0,
            TemperatureUnit.parseUnit(measurement.reading.unit)
        )
        // Converts to the holder's unit and rounds to one decimal; for example 37.0 °C reads as
        // 98.6 in Fahrenheit.
        val temperatureValue = when (holder.temperatureUnit) {
            TemperatureUnit.Farenheit -> TemperatureReading.roundToTenth(temperature.toFahrenheit().value)
            TemperatureUnit.Celcius -> TemperatureReading.roundToTenth(temperature.toCelsius().value)
        }

        val unitSuffix = when (holder.temperatureUnit) {
            TemperatureUnit.Farenheit -> "\u00baF"
            TemperatureUnit.Celcius -> "\u00baC"
        }

        // Locale.US keeps a dot as the decimal separator whatever the device locale. The row at
        // position 0 gets no unit suffix and, below, 26sp text instead of the 18sp used for the
        // others.
        view.findViewById<TextView>(R.id.temperatureValue).text = String.format(
            Locale.US,
            "%.1f${if (position == 0) { "" } else { unitSuffix }}",
            temperatureValue
        )

        view.findViewById<TextView>(R.id.temperatureValue).setTextSize(
            TypedValue.COMPLEX_UNIT_SP, if (position == 0) { 26f } else { 18f }
        )

        view.findViewById<TextView>(R.id.timestamp).text = holder.datePrinterService.formatShortTime(
            b_2(measurement.reading.measurementTimestamp)
        )

        // With the age range unknown, the row shows one card per age range, each coloured as if
        // the reading belonged to that range, since the colour depends on it.
        if (measurement.reading.ageSmarRange == TimelineAgeRange.unknown.toString()) {
            view.findViewById<CardView>(R.id.temperatureSymbol).visibility = View.GONE
            view.findViewById<CardView>(R.id.temperatureSymbolAlternate).visibility = View.VISIBLE
            view.findViewById<CardView>(R.id.temperatureBabySymbol).visibility = View.VISIBLE
            view.findViewById<CardView>(R.id.temperatureToddlerSymbol).visibility = View.VISIBLE
            view.findViewById<CardView>(R.id.temperatureAdultSymbol).visibility = View.VISIBLE

            view.findViewById<ImageView>(R.id.ageBabyIcon).setImageDrawable(
                view.context.getDrawable(R.drawable.ic_baby)
            )

            view.findViewById<ImageView>(R.id.ageToddlerIcon).setImageDrawable(
                view.context.getDrawable(R.drawable.ic_toddler)
            )

            view.findViewById<ImageView>(R.id.ageAdultIcon).setImageDrawable(
                view.context.getDrawable(R.drawable.ic_adult)
            )

            view.findViewById<CardView>(R.id.temperatureBabySymbol).setCardBackgroundColor(
                view.context.getColor(
                    TemperatureColors.colorForReading(
                        TemperatureReading(measurement.reading, TimelineAgeRange.monthsBelow3)
                    )
                )
            )

            view.findViewById<CardView>(R.id.temperatureToddlerSymbol).setCardBackgroundColor(
                view.context.getColor(
                    TemperatureColors.colorForReading(
                        TemperatureReading(measurement.reading, TimelineAgeRange.months3To36)
                    )
                )
            )

            view.findViewById<CardView>(R.id.temperatureAdultSymbol).setCardBackgroundColor(
                view.context.getColor(
                    TemperatureColors.colorForReading(
                        TemperatureReading(measurement.reading, TimelineAgeRange.monthsAbove36)
                    )
                )
            )
        } else {
            // With a known range, a single card coloured for that range is shown, and only its
            // icon is in colour while the other two are grey.
            view.findViewById<CardView>(R.id.temperatureBabySymbol).visibility = View.GONE
            view.findViewById<CardView>(R.id.temperatureToddlerSymbol).visibility = View.GONE
            view.findViewById<CardView>(R.id.temperatureAdultSymbol).visibility = View.GONE
            view.findViewById<CardView>(R.id.temperatureSymbolAlternate).visibility = View.GONE
            view.findViewById<CardView>(R.id.temperatureSymbol).visibility = View.VISIBLE

            val temperatureReading = TemperatureReading(measurement.reading)

            view.findViewById<CardView>(R.id.temperatureSymbol).setCardBackgroundColor(
                view.context.getColor(TemperatureColors.colorForReading(temperatureReading))
            )

            when (TimelineAgeRange.fromName(measurement.reading.ageSmarRange)) {
                TimelineAgeRange.monthsBelow3 -> {
                    view.findViewById<ImageView>(R.id.ageBabyIcon).setImageDrawable(
                        view.context.getDrawable(R.drawable.ic_baby)
                    )

                    view.findViewById<ImageView>(R.id.ageAdultIcon).setImageDrawable(
                        view.context.getDrawable(R.drawable.ic_adult_grey)
                    )

                    view.findViewById<ImageView>(R.id.ageToddlerIcon).setImageDrawable(
                        view.context.getDrawable(R.drawable.ic_toddler_grey)
                    )
                }
                TimelineAgeRange.months3To36 -> {
                    view.findViewById<ImageView>(R.id.ageToddlerIcon).setImageDrawable(
                        view.context.getDrawable(R.drawable.ic_toddler)
                    )

                    view.findViewById<ImageView>(R.id.ageBabyIcon).setImageDrawable(
                        view.context.getDrawable(R.drawable.ic_baby_grey)
                    )

                    view.findViewById<ImageView>(R.id.ageAdultIcon).setImageDrawable(
                        view.context.getDrawable(R.drawable.ic_adult_grey)
                    )
                }
                TimelineAgeRange.monthsAbove36 -> {
                    view.findViewById<ImageView>(R.id.ageAdultIcon).setImageDrawable(
                        view.context.getDrawable(R.drawable.ic_adult)
                    )

                    view.findViewById<ImageView>(R.id.ageBabyIcon).setImageDrawable(
                        view.context.getDrawable(R.drawable.ic_baby_grey)
                    )

                    view.findViewById<ImageView>(R.id.ageToddlerIcon).setImageDrawable(
                        view.context.getDrawable(R.drawable.ic_toddler_grey)
                    )
                }
                else -> {

                }
            }
        }

        // The day label lands on the latest row of each day, or on the sole row of a one-reading
        // day; only the earliest row hides its separator.
        when (viewType) {
            1 -> {
                view.findViewById<View>(R.id.separator).hide()

                // Here the earliest row is also the latest, so it takes the label that type 2
                // would otherwise show.
                if (measurementsOnSameDay.count() == 1) {
                    holder.showDayLabel(measurement)
                } else {
                    view.findViewById<TextView>(R.id.measurementDay).hide()
                }
            }
            2 -> {
                holder.showDayLabel(measurement)
            }
            else -> {
                view.findViewById<TextView>(R.id.measurementDay).hide()
            }
        }

        // A new ClickListener is set on every bind, so it always carries this row's measurement.
        view.setOnClickListener(ClickListener(holder, measurement))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeasurementViewHolder {
        // The holder keeps the view type and the adapter's formatter, listener and unit, which
        // onBindViewHolder reads back from the holder.
        return MeasurementViewHolder(
            view = parent.inflate(R.layout.view_measurement_to_assign),
            viewType = viewType,
            datePrinterService = datePrinterService,
            listener = listener,
            temperatureUnit = temperatureUnit
        )
    }

    companion object
}
