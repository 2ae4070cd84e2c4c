/*
 * Bottom sheet that offers edit and delete for one event, passed in as JSON along with a timeline
 * uuid and a first name. onCreate parses the arguments, and onViewCreated loads the event's item
 * into the view model and wires the two buttons. Edit passes the event to the host listener and
 * closes the sheet. Delete raises the loading flag and runs a store request whose results go to
 * EventResultHandler. The sheet also subscribes to the view model's progress streams, and the host
 * activity's progress is shown or hidden through the overrides.
 */
package app.validate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.base2.BaseBottomSheet
import countryselection.CountrySelectionViewModel
import app.timelinesource.EventTimelineSource
import app.di.AppComponent3
import app.util.LongUtils
import app.timeline.event.SicknessEvent
import app.util.DisposableBinder
import app.ui.pickers.setOnSafeClickListener

class TimelineEventOptionsSheet(val listener: TimelineEventListener? = null) :
    BaseBottomSheet<CountrySelectionViewModel>() {
    companion object {
        val TAG: String = TimelineEventOptionsSheet::class.java.simpleName
    }

    override lateinit var viewModel: CountrySelectionViewModel
    /**
     * Null when the arguments hold no event JSON or the JSON fails to parse.
     */
    var event: SicknessEvent? = null
    /**
     * Defaults to "" when the firstName argument is absent.
     */
    var firstName: String = ""


    override fun getAnchorView(): View? {
        return view?.findViewById(R.id.header)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the listener it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
        // The !! throws if the arguments have no timelineUuid.
        val id = requireArguments().getString("timelineUuid")!!

        val json = requireArguments().getString("eventAsString")

        event = if (json.isNullOrEmpty()) null else try {
            com.google.gson.Gson().fromJson(json, SicknessEvent::class.java)
        } catch (e: Exception) {
            app.logging.Logger2.broadcaster.d(e)
            null
        }
        // Unlike the edit sheet, onCreate keeps going after dismiss, so onViewCreated checks event
        // again.
        if (event == null) dismiss()

        firstName = requireArguments().getString("firstName") ?: ""
    }

    override fun setupViewModel() {
        val component = App.appComponent as AppComponent3
        bleSyncService = component.bleSyncServiceProvider.get()
        viewModel = component.newLinkCoordinator()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_timeline_event_options_bottom_sheet, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // event was parsed in onCreate, which runs before onViewCreated; when it is null the sheet
        // is closing.
        if (event == null) return
        // The !! is safe here because of the null check just above.
        viewModel.updateData(event!!.item)

        // The host receives the parsed event before the sheet closes; with no listener the sheet
        // just closes.
        view.findViewById<RelativeLayout>(R.id.editTimelineEventButton).setOnSafeClickListener {
            listener?.onEdit(event!!)
            dismiss()
        }
        // Delete uses request argument 1 and result handlers 0 and 1, which differ from
        // DeleteConfirmAction's 0, 2 and 3.
        view.findViewById<RelativeLayout>(R.id.deleteTimelineEventButton).setOnSafeClickListener {
            viewModel.loadingState.onNext(true)

            val state = viewModel.model as EventTimelineSource
            DisposableBinder.bind(
                LongUtils.prepare(io.reactivex.rxjava3.internal.operators.single.SingleCreate(SicknessEventStoreRequest(state, 1)))
                    .subscribe(EventResultHandler(viewModel, 0), EventResultHandler(viewModel, 1)),
                viewModel
            )
        }

        // Values and errors on each progress stream go to separate FluMapViewModel callbacks;
        // completion is ignored.
        viewModel.showProgress.subscribe(
            FluMapViewModel(this, 0),
            FluMapViewModel(this, 1),
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)

        viewModel.hideProgress.subscribe(
            FluMapViewModel(this, 2),
            FluMapViewModel(this, 3),
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)
    }

    override fun onDestroy() {
        viewModel.clearDisposables()
        super.onDestroy()
    }

    /**
     * Does nothing when there is no parent base activity.
     */
    override fun showProgressFromHost() {
        parentBaseActivity?.showProgress()
    }

    override fun hideProgressFromHost() {
        parentBaseActivity?.hideProgress()
    }

    override fun getTheme() = R.style.BottomSheetWithProgress
}
