/*
 * Bottom sheet for editing one event, passed in its arguments as JSON. onCreate parses the event
 * and loads its item into the view model, and onViewCreated fills the title, start and end fields
 * from that model. Typing a title or picking dates through StartDatePickedListener and
 * EndDatePickedListener writes back into the view model and rechecks whether continuing is
 * enabled. Save raises the loading flag and runs a store request whose results go to
 * EventResultHandler. setupViewModel must have run before onCreate reads the lateinit viewModel,
 * and onDestroy clears the view model's subscriptions.
 */
package app.validate

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import app.base2.BaseBottomSheet
import app.addmedia.CardVisibilityListener
import countryselection.CountrySelectionViewModel
import app.timelinesource.EventTimelineSource
import app.di.AppComponent3
import app.data.TimeFormatter
import app.util.LongUtils
import app.timeline.event.SicknessEvent
import app.util.DisposableBinder
import app.ui.pickers.DateTimePickerHelper
import app.ui.pickers.setOnSafeClickListener
import java.util.Calendar

class TimelineEventEditSheet(val listener: TimelineEventListener? = null) :
    BaseBottomSheet<CountrySelectionViewModel>() {
    companion object {
        val TAG: String = TimelineEventEditSheet::class.java.simpleName
    }

    override lateinit var viewModel: CountrySelectionViewModel
    /**
     * Set only in setupViewModel; reading it earlier throws because it is lateinit.
     */
    private lateinit var datePrinterService: TimeFormatter

    override fun getAnchorView(): View? { return view?.findViewById(R.id.header) }

    /**
     * Gives the picker listeners the same formatter the sheet uses, so picked dates look like the
     * prefilled ones.
     */
    fun getDatePrinter(): TimeFormatter = datePrinterService

    /**
     * The view model comes from the app component and the formatter from its provider; both must
     * exist before onCreate and onViewCreated use them.
     */
    override fun setupViewModel() {
        val component = App.appComponent as AppComponent3
        bleSyncService = component.bleSyncServiceProvider.get()
        viewModel = component.newLinkCoordinator()
        datePrinterService = component.timeFormatterProvider.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the listener it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
        // A missing or empty eventAsString and JSON that Gson cannot parse all lead to a null
        // event; a parse exception is logged, not rethrown.
        val jsonSuite = requireArguments().getString("eventAsString")

        val event: SicknessEvent? = if (jsonSuite.isNullOrEmpty()) null else try {
            com.google.gson.Gson().fromJson(jsonSuite, SicknessEvent::class.java)
        } catch (e: Exception) {
            app.logging.Logger2.broadcaster.d(e)
            null
        }
        // With no event there is no item to load, so the sheet closes and returns before touching
        // the view model.
        if (event == null) {
            dismiss()
            return
        }

        viewModel.updateData(event!!.item)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_timeline_event_edit_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is shown trimmed, and the cast expects updateData to have left an
        // EventTimelineSource as the model.
        view.findViewById<CustomTextInputLayout>(R.id.timelineEventEdit).editText?.setText(
            (viewModel.model as EventTimelineSource).title.trim()
        )
        view.findViewById<CustomTextInputLayout>(R.id.timelineEventEdit).editText?.clearFocus()
        // Both dates are formatted with the printer the pickers use, so a field reads the same
        // before and after a pick.
        view.findViewById<CustomTextInputLayout>(R.id.timelineEditStartDate).editText?.setText(
            getDatePrinter().formatDateTime(org.joda.time.DateTime(viewModel.startTime))
        )
        view.findViewById<CustomTextInputLayout>(R.id.timelineEditEndDate).editText?.setText(
            getDatePrinter().formatDateTime(org.joda.time.DateTime(viewModel.endTime))
        )

        // Values from shouldContinue go to CardVisibilityListener and errors go to SheetCallback;
        // completion does nothing.
        viewModel.shouldContinue.subscribe(
            CardVisibilityListener(view, 4),
            SheetCallback(this, 0),
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)

        viewModel.showLoading.subscribe(
            SheetCallback(this, 1),
            SheetCallback(this, 2),
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)

        // Only onTextChanged acts; the other two callbacks are left empty.
        view.findViewById<CustomTextInputLayout>(R.id.timelineEventEdit).editText?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every keystroke stores the trimmed text, so a title of "  Flu " reaches the view
            // model as "Flu", then rechecks continue.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.updateName(s.toString().trim())
                viewModel.updateContinueEnabled()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // The picker opens on the start time stored in the view model, not on the text in the
        // field.
        view.findViewById<CustomTextInputLayout>(R.id.timelineEditStartDate).editText?.setOnSafeClickListener {
            DateTimePickerHelper(
                requireContext(),
                Calendar.getInstance().apply {
                    // Only the instant is replaced; Calendar.getInstance() keeps the device's
                    // default time zone and locale.
                    time = org.joda.time.DateTime(viewModel.startTime).toDate()
                },
                false,
                false,
                onResult = StartDatePickedListener(this, view),
            ).showDatePicker()
        }
        view.findViewById<CustomTextInputLayout>(R.id.timelineEditEndDate).editText?.setOnSafeClickListener {
            DateTimePickerHelper(
                requireContext(),
                Calendar.getInstance().apply {
                    time = org.joda.time.DateTime(viewModel.endTime).toDate()
                },
                false,
                false,
                onResult = EndDatePickedListener(this, view),
            ).showDatePicker()
        }

        // Save uses the same flow as DeleteConfirmAction, but with request argument 2 and result
        // handlers 4 and 5.
        view.findViewById<MaterialButton>(R.id.timelineEditSaveButton).setOnSafeClickListener {
            viewModel.loadingState.onNext(true)

            val state = viewModel.model as EventTimelineSource
            DisposableBinder.bind(
                LongUtils.prepare(io.reactivex.rxjava3.internal.operators.single.SingleCreate(SicknessEventStoreRequest(state, 2)))
                    .subscribe(EventResultHandler(viewModel, 4), EventResultHandler(viewModel, 5)),
                viewModel
            )
        }

        // Runs once after the fields are filled and the listeners attached, so the continue state
        // matches the prefilled event before any edit.
        viewModel.updateContinueEnabled()
    }

    /**
     * The view model's subscriptions are cleared before the base class tears down.
     */
    override fun onDestroy() {
        viewModel.clearDisposables()
        super.onDestroy()
    }

    override fun getTheme() = R.style.BottomSheetWithProgress
}
