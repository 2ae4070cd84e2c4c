/*
 * Lets the user enter or edit one manual temperature reading for a timeline and save it through
 * the injected view model. onCreate wires each widget to the view model: unit and site clicks call
 * its setters, the thermometer type dialog writes reading.type, and the text watcher trims the
 * typed value before passing it to captureTemperature. Each value on the view model's hasChanges
 * stream enables or disables the save button, and completion of that stream returns RESULT_OK and
 * closes the screen. loadedData fills the type and temperature fields from each emitted reading,
 * and DatePickedCallback writes the picked date back into the reading and the toolbar.
 */
package com.peldero.bfc.ui.additem.garrevel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import app.base2.BaseActivity
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.model.TemperatureSite
import com.peldero.bfc.model.ThermometerType
import com.kaz.braunthermometer.R
import app.time.Timestamp
import app.device.banner.SelectionDialog
import app.ui.pickers.DateTimePickerHelper
import app.ui.pickers.hide
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisibleOrGone
import app.ui.pickers.show
import kotlinx.android.synthetic.main.activity_add_manual_temparature.*
import app.prefs.AppPreferences
import app.data.TimeFormatter
import app.fever2.TemperatureUnit
import app.doctor.DoctorFormViewModel
import java.util.Calendar
import javax.inject.Inject

class AddManualTemperatureActivity : BaseActivity<DoctorFormViewModel>() {

    @Inject
    override lateinit var viewModel: DoctorFormViewModel

    @Inject
    lateinit var datePrinterService: TimeFormatter

    @Inject
    lateinit var preferencesService: AppPreferences

    override fun onBackPressed() {
        // Leave without asking when nothing was entered for a new item, or an existing item is unchanged
        if (
            (
                viewModel.originalData == null &&
                    viewModel.reading.temperature == null &&
                    viewModel.reading.site == null &&
                    viewModel.reading.type == null)
                ||
                viewModel.originalData == viewModel.reading
        ) {
            super.onBackPressed()
        } else {
            // Any other state, such as a typed temperature on a new item or an edited existing
            // one, needs confirmation, and the base back handling runs only from the dialog's
            // action.
            showRedButtonDialogRes(R.string.confirm_leaving) {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_manual_temparature)

        // Without a TIMELINE_UUID extra nothing is loaded, while a missing TEMPERATURE_UUID is
        // simply passed to load as null.
        intent.getStringExtra("TIMELINE_UUID")?.let { timelineUuid ->

            viewModel.load(timelineUuid, intent.getStringExtra("TEMPERATURE_UUID"))
        }
        backToolbarButton.setOnSafeClickListener { onBackPressed() }
        // The subtitle starts at the current time and is replaced by DatePickedCallback once a
        // date is picked.
        toolbarSubtitle.text = datePrinterService.formatDateAndTime(Timestamp())
        datePickerButton.setOnSafeClickListener {

            // The picker opens on the reading's current date, and the chosen Calendar is handed to
            // DatePickedCallback.
            DateTimePickerHelper(
                this, Calendar.getInstance().apply {
                    time = viewModel.reading.date.toDate()
                },
                onResult = DatePickedCallback(this)
            ).showDatePicker()
        }

        // Preselects the unit button from preferences; any other unit leaves both buttons
        // unselected.
        when (preferencesService.temperatureUnit) {

            TemperatureUnit.Farenheit -> fahrenheit.isSelected = true

            TemperatureUnit.Celcius -> celsius.isSelected = true

            else -> {
            }
        }

        // The view model's unit is set from preferences even when neither button was marked
        // selected above.
        viewModel.setMeasurementMode(preferencesService.temperatureUnit)

        // selectFirst is false so the preselected unit button is kept; a click switches the unit
        // and clears any shown warning and field error.
        setupSelectionGroup(
            views = listOf(celsius, fahrenheit),
            selectFirst = false
        ) {

            when (it.id) {

                R.id.celsius -> viewModel.setMeasurementMode(TemperatureUnit.Celcius)

                R.id.fahrenheit -> viewModel.setMeasurementMode(TemperatureUnit.Farenheit)
            }

            temperatureWarning.setVisibleOrGone(false)

            temperatureReading.isErrorEnabled = false
        }

        // With selectFirst true, oral is marked selected only in the view, so the view model's
        // site stays unset until a click or the check in the save handler.
        val sites = listOf(oral, rectal, underarm)

        setupSelectionGroup(
            views = sites,
            selectFirst = true
        ) {
            when (it.id) {

                R.id.oral -> viewModel.setMeasurementSite(TemperatureSite.Oral)

                R.id.rectal -> viewModel.setMeasurementSite(TemperatureSite.Rectal)

                R.id.underarm -> viewModel.setMeasurementSite(TemperatureSite.Underarm)
            }
        }

        // Ear and forehead form their own group, and ear is also marked selected at start, so both
        // groups show a selection.
        val dockertemperatureSites = listOf(ear, forehead)

        setupSelectionGroup(
            views = dockertemperatureSites,
            selectFirst = true
        ) {
            when (it.id) {

                R.id.ear -> viewModel.setMeasurementSite(TemperatureSite.Ear)

                R.id.forehead -> viewModel.setMeasurementSite(TemperatureSite.Forehead)
            }
        }

        // Marks only the site view whose id was emitted; an id matching none of the three
        // deselects them all.
        viewModel.measuringSiteSelected.subscribe {

            sites.forEach { view ->
                view.isSelected = it == view.id
            }
        }

        // measuringTypeSelected drives the ear and forehead group in the same way.
        viewModel.measuringTypeSelected.subscribe {

            dockertemperatureSites.forEach { view ->
                view.isSelected = it == view.id
            }
        }

        viewModel.measuringSiteSelected.subscribe {

            sites.forEach { view ->
                view.isSelected = it == view.id
            }
        }

        thermometerType.hint = getString(R.string.thermometer_type) + "*"

        // The field takes no typed input; tapping it opens a dialog listing the seven thermometer
        // types, with the current type preselected when set.
        thermometerType.setInputEnabled(false) {
            // Choosing an item stores it on the reading, shows its label and pushes the recomputed
            // unsaved-changes flag to hasChanges so the save button follows.
            SelectionDialog(
                activity = this,
                title = getString(R.string.thermometer_type),
                items = listOf(
                    ThermometerType.Stick,
                    ThermometerType.TwoInOne,
                    ThermometerType.Ear,
                    ThermometerType.NoTouch,
                    ThermometerType.TemporalSwipe,
                    ThermometerType.ForeheadStrips,
                    ThermometerType.Pacifier,
                ).map { ThermometerTypeItem(item = it) },
                currentItem = viewModel.reading.type?.let { ThermometerTypeItem(it) },
                callback = { selected -> viewModel.reading.type = selected.value; thermometerType.editText?.setText(thermometerTypeLabel(selected.value)); viewModel.hasChanges.onNext(viewModel.hasUnsavedChanges()) }
            ).show()
        }

        temperatureReading.editText?.addTextChangedListener(temperatureWatcher)

        // Done only drops focus; returning false leaves the action unconsumed, so the default
        // handling still runs.
        temperatureReading.editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                temperatureReading.clearFocus()
            }
            false
        }

        temperatureReading.hint = getString(R.string.temperature) + "*"

        // Errors on the stream are only printed and leave the screen open.
        viewModel.hasChanges.subscribe(
            { addToTimeline.isEnabled = it },
            { it.printStackTrace() },
            {
                setResult(Activity.RESULT_OK)
                finish()
            }
        )

        addToTimeline.setOnSafeClickListener {

            // On an invalid reading the warning and field error stay shown until the text parses
            // as a number or the unit is switched.
            if (viewModel.isTemperatureValid()) {

                // The first site is shown selected without a click, so record it before saving.
                if (viewModel.reading.site == null && oral.isSelected) viewModel.setMeasurementSite(TemperatureSite.Oral)

                viewModel.addToTimeline()
            } else {

                temperatureWarning.show()

                temperatureReading.isErrorEnabled = true
            }
        }

        // A null type or temperature gives an empty field; setting the temperature text also runs
        // the watcher, so the loaded value goes back through captureTemperature.
        viewModel.loadedData
            .subscribe { data ->
                thermometerType.editText?.setText(
                    data
                        .type?.let { thermometerTypeLabel(it) } ?: ""
                )

                temperatureReading.editText?.setText(data.temperature?.toString() ?: "")
            }

        // Posting defers the focus request until the field has been laid out.
        temperatureReading.post {
            temperatureReading.editText?.requestFocus()
        }
    }

    /**
     * Makes a group of views act as single-choice buttons: a click selects only that view, then
     * calls onSelectionChanged with it. selectFirst marks the first view without calling the
     * callback, and first() throws on an empty list.
     */
    private fun setupSelectionGroup(
        views: List<View>,
        selectFirst: Boolean,
        onSelectionChanged: (View) -> Unit
    ) {
        if (selectFirst) {
            views.first().isSelected = true
        }

        views.forEach { view ->
            view.setOnClickListener {
                views.forEach { otherView ->
                    otherView.isSelected = otherView == view
                }

                onSelectionChanged(view)
            }
        }
    }

    /**
     * The when is used as an expression, so it must cover every ThermometerType; the result serves
     * both the field text and the dialog item titles.
     */
    fun thermometerTypeLabel(type: ThermometerType) =
        getString(
            when (type) {
                ThermometerType.Stick -> R.string.thermometer_type_stick
                ThermometerType.TwoInOne -> R.string.thermometer_type_2_in_1
                ThermometerType.Ear -> R.string.thermometer_type_ear
                ThermometerType.NoTouch -> R.string.thermometer_type_no_touch
                ThermometerType.TemporalSwipe -> R.string.thermometer_type_temporal_swipe
                ThermometerType.ForeheadStrips -> R.string.thermometer_type_forhead_strips
                ThermometerType.Pacifier -> R.string.thermometer_type_pacifier
            }
        )

    companion object {

        // A null temperatureUuid is stored as a null extra, which onCreate reads back as null.
        fun launch(
            activity: Activity,
            timelineUuid: String,
            temperatureUuid: String?
        ) {
            val intent = Intent(activity, AddManualTemperatureActivity::class.java)

            intent.putExtra("TIMELINE_UUID", timelineUuid)

            intent.putExtra("TEMPERATURE_UUID", temperatureUuid)

            activity.startActivityForResult(
                intent,
                1205
            )
        }
    }

    /**
     * Keeps the reading to at most three digits before the point and one after it. Example: 1234
     * becomes 123, 37.25 becomes 37.2 and 1234.5 becomes 123.5.
     */
    private val temperatureWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) = Unit

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            // The cursor is read before any rewrite so it can be restored afterwards, clamped to
            // the new length.
            val currentCursorPosition = temperatureReading.editText?.selectionStart ?: 0

            var formattedText = s?.toString()

            // Limit the reading to three integer digits and one decimal digit
            formattedText
                ?.let {

                    when {
                        it.contains(".").not() && it.length > 3 -> {

                            formattedText = it.substring(0, 3)
                        }

                        // Up to three digits with no point pass through unchanged.
                        it.contains(".").not() -> {
                        }

                        else -> {

                            val startOfDecimal = it.substring(0, it.indexOf("."))

                            if (startOfDecimal.length > 3) {

                                val prefix = it.substring(0, 3)

                                val decimal = it.substringAfterLast(".")

                                formattedText = prefix + "." + decimal.take(1)
                            } else {

                                val decimal = it.substringAfterLast(".")

                                val prefix = it.substring(0, it.indexOf("."))

                                formattedText = prefix + "." + decimal.take(1)
                            }
                        }
                    }
                }

            if (formattedText.toString() != s.toString()) {

                // The watcher is detached while the text is replaced so that setText does not
                // re-enter onTextChanged.
                temperatureReading.editText?.removeTextChangedListener(this)

                temperatureReading.editText?.setText(formattedText)

                // Example: typing 1234 leaves the cursor at 4, which exceeds the new length of 123
                // and is clamped to 3.
                temperatureReading.editText?.setSelection(
                    when {
                        currentCursorPosition > formattedText.toString().length -> {
                            formattedText.toString().length
                        }

                        else -> currentCursorPosition
                    }
                )

                temperatureReading.editText?.addTextChangedListener(this)
            }

            // Text that does not parse, such as an empty field or a lone point, sends null; a
            // parsed value also clears the warning and field error.
            viewModel.captureTemperature(
                formattedText?.toDoubleOrNull()?.also {
                    temperatureReading.isErrorEnabled = false
                    temperatureWarning.hide()
                }
            )
        }
    }

    override fun setupViewModel() {
        // The lateinit fields, viewModel among them, hold values only after this injection has
        // run.
        App.appComponent.inject(this)
    }

    override fun getAnchorView(): View =
        toolbar

    /**
     * Being inner, the item can call the activity's thermometerTypeLabel, so the dialog shows the
     * same localized label as the field.
     */
    inner class ThermometerTypeItem(item: ThermometerType) : SelectionDialog.Item<ThermometerType>(item) {

        override val title: String
            get() = thermometerTypeLabel(value)
    }
    fun findCachedView(id: Int): android.view.View? = findViewById(id)
}
