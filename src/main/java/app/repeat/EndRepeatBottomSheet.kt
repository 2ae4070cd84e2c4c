/*
 * Shows a bottom sheet for choosing when a repeating reminder ends, and passes the choice to the
 * hosting activity. setupViewModel builds a UnitsViewModel from a new RemindersRepository and a
 * network client. onCreateView inflates the layout, reads the preselected type from the arguments
 * and wires the repository data into the view model's subject. onSelected forwards the pick,
 * disposes the view model and closes the sheet.
 */
package app.repeat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base2.BaseBottomSheet
import app.di.AppComponent3
import app.dispatch2.ActionDispatcher
import app.fever2.SnoozeInterval as EndRepeatType
import app.reminders.UnitsViewModel
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import disposables.toDisp
import repository.RemindersRepository
import util.observePureCrashes

class EndRepeatBottomSheet : BaseBottomSheet<UnitsViewModel>(), RepeatTypeAdapter.RepeatTypeListener {

    companion object {
        /**
         * Arguments key that holds the preselected end-repeat type as a Serializable.
         */
        private const val KEY_END_REPEAT_TYPE = "SELECTED_END_REPEAT_TIME"
    }

    override fun getAnchorView(): View? {
        // Returns null until the view is created.
        return view?.findViewById<TextView>(R.id.header)
    }

    /**
     * viewModel is lateinit, so it must be set here before viewModel or onCreateView read it,
     * or the read throws.
     */
    override fun setupViewModel() {
        // The unchecked cast throws ClassCastException if the app component is not an
        // AppComponent3.
        val appListener = App.appComponent as AppComponent3
        bleSyncService = appListener.bleSyncServiceProvider.get()
        viewModel = UnitsViewModel(RemindersRepository(), appListener.newNetworkClient())
    }

    override lateinit var viewModel: UnitsViewModel

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.fragment_reminder_end_repeat_bottom_sheet, container, false)

        // This is null when there are no arguments or the stored value is not an EndRepeatType.
        // The value goes to the ActionDispatcher subscribed to the subject, and the repository
        // stream then feeds that subject, with its errors sent to errorState.
        val endRepeatTime = arguments?.run { getSerializable(KEY_END_REPEAT_TYPE) as? EndRepeatType }

        (viewModel.subject as io.reactivex.rxjava3.subjects.BehaviorSubject<Any>).subscribe(ActionDispatcher(this, endRepeatTime), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)

        (viewModel.source as RemindersRepository).readData().observePureCrashes().subscribe({ (viewModel.subject as io.reactivex.rxjava3.subjects.BehaviorSubject<Any>).onNext(it) }, { viewModel.errorState.onNext(it) }).toDisp(viewModel)

        return view
    }

    override fun onSelected(endRepeatType: EndRepeatType) {
        val parentActivity = activity
        if (parentActivity is RepeatTypeAdapter.RepeatTypeListener) {
            parentActivity.onSelected(endRepeatType)
        }

        // Disposal comes after the activity is notified, so the pick reaches the activity before
        // dispose2 runs.
        viewModel.dispose2()
        dismiss()
    }
}
