/*
 * A chart view for a timeline's fever trend, with a popup that describes the tapped point. The
 * init block takes its services from the app component, inflates the layout, hides the popup parts
 * and subscribes ZendaDexCallback to the GraphViewModel's data and state streams. When the chart
 * reports a selection, onValueSelected fills the popup from the entry's attached data: a
 * medication day, a temperature dot or an invalid-data message. It then shows the mask view.
 * onNothingSelected, clearData and resetState hide the mask again and clear the chart's highlight.
 * resetState also empties the chart's lists.
 */
package com.peldero.bfc.ui.fevertrendgraph

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import charts.FeverTrendSource
import com.github.mikephil.charting.listener.OnChartValueSelectedListener as GraphDataListener
import com.github.mikephil.charting.data.Entry as ChartEntry
import com.github.mikephil.charting.highlight.Highlight as ChartSelection
import app.chart.model.ChartDotEntry
import app.chart.model.ZendaDexGraphData
import app.chart.model.MedicationDayEntry
import app.chart.model.TemperatureReading
import app.data.TimeFormatter
import ble.device.TimelineAgeBucket
import app.di.AppComponent3
import app.bundles.DispatchFunction
import app.fever2.FeverRange
import app.fever2.TemperatureUnit
import app.zendadex.ZendaDexCallback
import app.zendadex.ZendaDexGraphClickAction
import app.zendadex.ZendaDexGraphTouchAction
import app.medication.MedicationRepository
import app.prefs.AppPreferences
import io.reactivex.rxjava3.internal.functions.Functions as RxFunctions
import app.support.TemperatureColors
import app.support.callbacks.GraphPopupAdapter
import app.support.callbacks.GraphViewModel
import org.joda.time.DateTimeFieldType
import app.time.Timestamp
import org.joda.time.format.DateTimeFormatterBuilder as DatePatternBuilder
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.test.fevertrendgraph.ZendaDexGraphLineChart
import com.kaz.braunthermometer.R

class ZendaDexGraphView constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0), GraphDataListener {

    companion object {
        const val NO_FLAG: Int = 0x0
    }

    /**
     * Starting value for computeScale.
     */
    val baseScale = 0.75f
    val maskColor = Color.argb(64, 0, 0, 0)
    val lineWidth = 7f
    @JvmField
    var displayMode = TimelineAgeBucket.unknown
    lateinit var medicationCmsService : MedicationRepository
    var selectedPoint: ZendaDexGraphData? = null

    /**
     * Replaced in init by the stored preference; every later loadTimeline call passes that stored
     * value.
     */
    var temperatureUnit = TemperatureUnit.Farenheit
    lateinit var preferenceService: AppPreferences
    lateinit var viewModel: GraphViewModel
    lateinit var datePrinterService : TimeFormatter
    val chartView: ZendaDexGraphLineChart
    val emptyCard: CardView
    val maskView: FrameLayout
    private val dialogDateText: TextView
    private val dialogCloseButton: ImageView
    private val dialogTempSymbol: CardView
    private val recyclerView: RecyclerView
    private val dialogMoreText: TextView
    private val backgroundLayer: View

    init {

        @Suppress("LeakingThis")
        val appComponent = App.appComponent as AppComponent3
        // The services and viewModel must be assigned before the subscriptions and the preference
        // read further down, because both use them.
        with(appComponent) {
            medicationCmsService = medicationRepositoryProvider.get()
            preferenceService = settingsProvider.get()
            viewModel = GraphViewModel(FeverTrendSource(appComponent.timelineRepositoryProvider.get(), appComponent.glucoseChartBuilderProvider.get()), appComponent.newNetworkClient())
            datePrinterService = appComponent.timeFormatterProvider.get()
        }
        // Inflating with this view as root attaches the layout inside it, which the findViewById
        // calls below rely on.
        View.inflate(context, R.layout.view_fever_trend_graph, this)
        chartView = findViewById(R.id.zendaDexGraphChart)
        emptyCard = findViewById(R.id.zendaDexGraphEmpty)
        maskView = findViewById(R.id.zendaDexGraphMaskView)
        dialogDateText = findViewById(R.id.zendaDexGraphDialogDate)
        dialogCloseButton = findViewById(R.id.zendaDexGraphDialogClose)
        dialogTempSymbol = findViewById(R.id.zendaDexGraphDialogTempSymbol)
        recyclerView = findViewById(R.id.zendaDexGraphRecyclerView)
        dialogMoreText = findViewById(R.id.zendaDexGraphDialogMore)
        backgroundLayer = findViewById(R.id.zendaDexGraphBackgroundLayer)

        // Starts with the empty card, mask and popup parts hidden and no date text until a point
        // is selected.
        setGone(emptyCard)
        setGone(maskView)
        dialogDateText.text = null
        setGone(dialogMoreText)
        setGone(recyclerView)
        setGone(dialogTempSymbol)
        dialogCloseButton.setOnSafeClickListener(action = ZendaDexGraphClickAction(this))
        maskView.setOnSafeClickListener(action = ZendaDexGraphTouchAction(this))

        temperatureUnit = preferenceService.temperatureUnit
        FeverRange.normalMinThreshold(temperatureUnit)
        FeverRange.normalMaxThreshold(temperatureUnit)

        // The callbacks are told apart by the index: 0 for data and 1 for state. Data errors go to
        // RxJava's default error consumer, and state errors go to DispatchFunction.KIND_23.
        viewModel.dataObservable.subscribe(ZendaDexCallback(this, 0), RxFunctions.ERROR_CONSUMER, RxFunctions.EMPTY_ACTION)
        viewModel.stateObservable.subscribe(ZendaDexCallback(this, 1), DispatchFunction.KIND_23, RxFunctions.EMPTY_ACTION)
    }

    /**
     * Undoes onValueSelected: it hides the mask and clears the chart's highlight.
     */
    override fun onNothingSelected() {
        setGone(maskView)
        chartView.highlightValues(null)
    }
    /** Loads the timeline's last seven days into the chart, in the unit read at construction. */
    fun loadTimeline(timelineUuid: String) {
        viewModel.loadTimeline(timelineUuid, temperatureUnit)
    }

    /**
     * Puts the message in the date slot and hides the symbol, the list and the more text, so no
     * rows from an earlier point stay visible.
     */
    fun showInvalidData() {
        dialogDateText.text = context.getString(R.string.fever_trend_graph_invalid_data)
        setGone(dialogTempSymbol)
        setGone(recyclerView)
        setGone(dialogMoreText)
    }
/**
 * Shows at most the first four medications; with six, for example, four rows appear and the more
 * text receives "2". Medication days show no temperature symbol.
 */
private fun setupPopupForMedication(data: MedicationDayEntry) {
        val medications = data.medications
        setVisible(recyclerView)
        recyclerView.adapter = GraphPopupAdapter(medications.take(4), medicationCmsService, displayMode, temperatureUnit)
        setGone(dialogTempSymbol)
        if (data.medications.count() > 4) {
            dialogMoreText.text = context.getString(
                    R.string.fever_trend_graph_more_medications, (data.medications.count() - 4).toString())
            setVisible(dialogMoreText)
        } else {
            setGone(dialogMoreText)
        }
    }
    /**
     * Uses the same four-row cap as medications. The symbol colour comes from the last measurement
     * in the list, so an empty measurements list makes last() throw NoSuchElementException.
     */
    private fun setupPopupForTemperatureMeasurement(data: ChartDotEntry) {
        val measurements = data.measurements
        setVisible(recyclerView)
        recyclerView.adapter = GraphPopupAdapter(data.measurements.take(4), medicationCmsService, displayMode, temperatureUnit)
        val r = TemperatureReading(measurements.last(), displayMode)
        dialogTempSymbol.setCardBackgroundColor(ContextCompat.getColor(context, TemperatureColors.colorForReading(r)) )
        setVisible(dialogTempSymbol)
        if (data.measurements.count() > 4) {
            dialogMoreText.text = context.getString(
                    R.string.fever_trend_graph_more_readings, (data.measurements.count() - 4).toString())
            setVisible(dialogMoreText)
        } else {
            setGone(dialogMoreText)
        }
    }
    /**
     * Any other data type gets a Timestamp() with no argument and leaves the popup body as it was;
     * only the date line is rewritten.
     */
    private fun setupPopupWithData(data: Any) {
        val timestamp = when (data) {
            is MedicationDayEntry -> Timestamp(data.timestamp)
            is ChartDotEntry -> Timestamp(data.timestamp)
            else -> Timestamp()
        }
        when (data) {
            is MedicationDayEntry -> setupPopupForMedication(data)
            is ChartDotEntry -> setupPopupForTemperatureMeasurement(data)
        }
        // Prints the full weekday, the full month and the day of month with no padding, in the
        // formatter service's locale; in an English locale that reads, for example, "Tuesday March
        // 5".
        dialogDateText.text = DatePatternBuilder()
                .appendText(DateTimeFieldType.dayOfWeek())
                .appendLiteral(" ")
                .appendText(DateTimeFieldType.monthOfYear())
                .appendLiteral(" ")
                .appendDayOfMonth(1)
                .toFormatter()
                .withLocale(datePrinterService.currentLocale())
                .print(timestamp.millis)

    }
    /**
     * entry.data is the object attached to the chart entry. A null entry or null data both lead to
     * the invalid-data message, and the mask is shown in every case.
     */
    override fun onValueSelected(entry: ChartEntry?, selection: ChartSelection) {
        if (entry == null) {
            showInvalidData()
        } else {
            val data = entry.data
            if (data != null) {
                setupPopupWithData(data)
            } else {
                showInvalidData()
            }
        }
        setVisible(maskView)
    }

    /**
     * Goes beyond clearData by also dropping the chart's and renderer's highlight state, redrawing
     * the chart and hiding the background layer.
     */
    fun resetState() {
        clearData()
        chartView.highlightedEntry = null
        chartView.highlightEnabled = false
        chartView.highlightedPoint = null
        chartView.renderer.highlight = null
        chartView.invalidate()
        selectedPoint = null
        setGone(backgroundLayer)
    }

    /**
     * Worked values: a timeline in Fahrenheit gives 0.75 × 2 = 1.5, a timeline in any other unit
     * keeps 0.75, and any non-timeline gives 0.75 + 1 = 1.75 whatever the unit.
     */
    fun computeScale(isTimeline : Boolean, s : TemperatureUnit) : Float {
        var scaled = baseScale
        if (isTimeline && s == TemperatureUnit.Farenheit) {
            scaled = scaled * 2.0f
        }
        if (!isTimeline) {
            scaled = scaled + 1.0f
        }
        return scaled
    }

    /**
     * Empties the chart's entry, x-value and measurement lists and sets the left axis maximum to
     * 0, so no earlier data remains for the next load.
     */
    fun clearData() {
        setGone(maskView)
        chartView.highlightValues(null)

        chartView.dataItems.clear()
        chartView.xValues.clear()
        chartView.measurements.clear()
        chartView.leftAxisMaximum = 0f
        selectedPoint = null
    }

}
